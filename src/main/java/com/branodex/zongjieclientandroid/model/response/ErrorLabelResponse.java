/*
 * Response whose JSON data array Gson parses into a list of ErrorLabel objects.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.ErrorLabel;

import java.util.List;

public class ErrorLabelResponse extends BaseResponse{
    @SerializedName("data")
    public List<ErrorLabel> data;
}
