package cn.evmerix.data.http.apiBean;

import cn.evmerix.data.http.ApiErrorCode;
import cn.evmerix.data.http.IApiResponse;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

/**
 * Envelope of every single-object reply: {"code":0,"message":"ok","data":{...}}; data may be null.
 */
public class ApiResponseBean<T> implements IApiResponse {
    private int code;
    private String message;
    @JsonAdapter(NullableData.class)
    private T data;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public boolean isSuccess() {
        return code == ApiErrorCode.CODE_SUCCESS;
    }

    @Override
    public String getInfo() {
        return message;
    }

    @Override
    public void setInfo(String info) {
        this.message = info;
    }

    public T getData() {
        return data;
    }

    /**
     * Gson's own adapter for data, made null-safe by @JsonAdapter: "data":null gives null instead of a
     * JsonNull that does not fit a JsonObject field.
     */
    static class NullableData implements TypeAdapterFactory {
        @Override
        public <A> TypeAdapter<A> create(Gson gson, TypeToken<A> type) {
            return gson.getAdapter(type);
        }
    }
}
