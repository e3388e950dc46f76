/*
 * Refreshes the logged-in user's profile in the background. start() launches the service, and
 * onHandleIntent requests the user record for the stored user's id. A non-null response overwrites
 * the saved user and posts UserInfoLoadSuccessEvent on EventBus so subscribers can reload. When no
 * user is logged in, nothing is requested.
 */
package cn.evmerix.shouyi_android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.generalProvider.base.AccountRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.generalApi.GeneralApi;
import cn.evmerix.data.http.generalCallback.GeneralApiCallBack;
import cn.evmerix.shouyi_android.event.UserInfoLoadSuccessEvent;

import org.greenrobot.eventbus.EventBus;

public class UserInfoLoadIntentService extends IntentService {
    public static void start(Context context) {
        Intent intent = new Intent(context, UserInfoLoadIntentService.class);
        context.startService(intent);
    }

    public UserInfoLoadIntentService() {
        super("UserInfoLoadIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (AccountRepository.isLogin()) {
            // The request is enqueued, so the callbacks below run after onHandleIntent returns.
            // The path embeds the current user's id, for example id 42 gives
            // "sy-api/user:users/42".
            GeneralApi.getInstance().getData(String.format("sy-api/user:users/%s", AccountRepository.getUser().id))
                    .enqueue(new GeneralApiCallBack<UserBean>(UserBean.class, new DataCallBack<UserBean>() {
                        @Override
                        public void onSuccess(UserBean data) {
                            // A null body leaves the saved user unchanged and posts no event.
                            if (data != null) {
                                AccountRepository.saveUser(data);
                                EventBus.getDefault().post(new UserInfoLoadSuccessEvent());
                            }
                        }

                        @Override
                        public void onComplete() {
                            // The service stops itself once the enqueued request has finished.
                            stopSelf();
                        }

                        @Override
                        public void onError(ApiErrorBean apiErrorBean) {
                        }
                    }));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
