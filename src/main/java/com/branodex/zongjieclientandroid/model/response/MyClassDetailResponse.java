/*
 * Response wrapping one MyClass in a private data field with a getter and setter; toString
 * includes the payload's own toString.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.branodex.zongjieclientandroid.model.MyClass;

public class MyClassDetailResponse extends BaseResponse {

    private MyClass data;

    public MyClass getData() {
        return data;
    }

    public void setData(MyClass data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MyClassDetailResponse{" +
                "data=" + data +
                '}';
    }
}
