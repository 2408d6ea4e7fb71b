/*
 * Turns each Retrofit response body into the requested type with Gson, but first reads the
 * top-level "code" and "message" fields of the JSON. When code is 1, it posts a ResultEvent
 * carrying the message on the shared event bus before it returns the parsed object. The body must
 * be a JSON object.
 */
package com.branodex.branodex_base.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.branodex.branodex_base.util.EventBusUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    public GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The body stream can be read only once, so the same string serves both the field check
        // and the final fromJson.
        String json = value.string();
        JsonParser jsonParser = new JsonParser();
        // getAsJsonObject throws if the top-level JSON is an array or a primitive, so every
        // response that goes through this converter must be an object.
        JsonObject jsonObj = jsonParser.parse(json).getAsJsonObject();
        JsonPrimitive jsonPrimitive = jsonObj.getAsJsonPrimitive("code");
        // A missing "code" leaves 0, so no event is posted.
        int code = 0;
        if(jsonPrimitive != null) {
            code = jsonPrimitive.getAsInt();
        }
        JsonElement messageElement = jsonObj.get("message");
        String message = null;
        // A JSON null or missing "message" leaves message as null in the event.
        if(messageElement != null && !messageElement.isJsonNull()) {
            message = messageElement.getAsString();
        }
        // The event is posted and the typed result is still returned, so callers get the parsed
        // body either way.
        if (code == 1) {
            ResultEvent event = new ResultEvent();
            event.message = message;
            EventBusUtils.post(event);
        }
        return gson.fromJson(json, type);
    }
}
