/*
 * Holds a public list of VisitorItem entries under results, with no getter.
 */
package com.velriria.smartduty.model;

import java.util.List;

public class RoomInfo {

    public List<VisitorItem> results;
}
