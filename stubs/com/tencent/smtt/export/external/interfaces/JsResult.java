// Stand-in for Tencent X5 JsResult: answers a JavaScript dialog.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();
}
