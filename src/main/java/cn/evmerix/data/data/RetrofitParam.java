package cn.evmerix.data.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the query map (or string body) of a request. Every value is sent as its string form.
 */
public class RetrofitParam {

    public Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<String, String> params = new HashMap<>();

        public Builder addPage(int page) {
            return addParam("page", page);
        }

        public Builder addSize(int size) {
            return addParam("size", size);
        }

        public Builder addProjection(String projection) {
            return addParam("projection", projection);
        }

        public Builder addParam(String key, String value) {
            // a query map cannot carry null, so a missing value leaves the key out
            if (value != null) {
                params.put(key, value);
            }
            return this;
        }

        public Builder addParam(String key, int value) {
            return addParam(key, String.valueOf(value));
        }

        public Builder addParam(String key, boolean value) {
            return addParam(key, String.valueOf(value));
        }

        public Builder addParam(String key, double value) {
            return addParam(key, String.valueOf(value));
        }

        public Map<String, String> build() {
            return params;
        }
    }
}
