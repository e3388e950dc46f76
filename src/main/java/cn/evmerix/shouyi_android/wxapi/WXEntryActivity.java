/*
 * Forwards each WeChat response unchanged to the inherited Umeng WXCallbackActivity handling; the
 * override adds no behaviour of its own.
 */
package cn.evmerix.shouyi_android.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信相关回调
 */

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        super.onResp(baseResp);
    }
}
