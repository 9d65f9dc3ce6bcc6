/*
 * Collects request parameters in a HashMap through chainable puts, where a repeated key overwrites
 * the earlier value.
 */
package com.velriria.horoysdk.framework.http;

import java.util.HashMap;

public class RequestParams {
    HashMap<String, Object> map=new HashMap<>();

    public RequestParams putString(String key,String value){
        // Here null becomes an empty string, while put stores null as-is and putIfNotNull skips
        // the key.
        map.put(key,value==null?"":value);
        return this;
    }

    public RequestParams put(String key, Object obj){
        map.put(key,obj);
        return this;
    }

    public RequestParams putIfNotNull(String key, Object obj){
        if(obj!=null) {
            map.put(key, obj);
        }
        return this;
    }

    public HashMap<String, Object> getMap(){
        return map;
    }
}
