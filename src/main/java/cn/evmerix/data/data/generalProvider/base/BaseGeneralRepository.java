/*
 * Base for repositories that keep every Retrofit call they start so all of them can be cancelled
 * together in onDestroy. Subclasses supply getMethodUrl to turn a method name into a route.
 */
package cn.evmerix.data.data.generalProvider.base;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class BaseGeneralRepository {
    /**
     * 逻辑层的service
     */
    public static String LOGIC_SERVICE = "";
    /**
     * Created lazily on the first addApiCall and stays null if no call was ever added.
     */
    private List<Call> mCallList;

    @SuppressWarnings("rawtypes")
    public void addApiCall(Call call) {
        if (mCallList == null) {
            mCallList = new ArrayList<>();
        }
        mCallList.add(call);
    }

    public void onDestroy() {

        if (mCallList != null && mCallList.size() > 0) {
            for (int i = 0; i < mCallList.size(); i++) {
                mCallList.get(i).cancel();
            }
        }
    }


    // 获取路由的url地址
    public abstract String getMethodUrl(String method);


}
