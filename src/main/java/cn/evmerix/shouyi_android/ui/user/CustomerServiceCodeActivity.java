/*
 * Shows a customer service contact screen. It loads a configuration from the server, displays its
 * WeChat number, and draws a QR code from getWechatCode sized to the square image view. A long
 * press on the QR image saves the generated bitmap to the gallery, and the copy button puts the
 * displayed number on the clipboard.
 */
package cn.evmerix.shouyi_android.ui.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.base.view.SquareImageView;
import cn.evmerix.data.data.bean.account.ConfigurationBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.generalProvider.TransactionRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.shouyi_android.FileConfig;
import cn.evmerix.shouyi_android.R;
import cn.evmerix.shouyi_android.utils.BitmapUtils;
import cn.evmerix.shouyi_android.utils.CodeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 手译客服
 */

public class CustomerServiceCodeActivity extends BaseHeadActivity implements View.OnClickListener
{
    private SquareImageView im_square;
    private CircleImageView im_head;
    private TextView tv_weachar;
    private TextView tv_copy;
    private TextView tvName;

    /**
     * Null until the QR code is generated, which happens after the configuration loads; the
     * long-press save checks for this.
     */
    private Bitmap mBitmapCode;

    private TransactionRepository mTransactionRepository = new TransactionRepository();

    public static void start(Context context)
    {
        Intent intent = new Intent(context, CustomerServiceCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * The content view is set before init, because init looks up views by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        init(savedInstanceState);
    }

    /**
     * Head and views are set up before initData, so the views exist when the async callback fills
     * them. The long-press listener reads mBitmapCode only at press time, so registering it after
     * the request starts is fine.
     */
    public void init(Bundle savedInstanceState)
    {
        initHead();
        initView();
        initData();
        initListener();
    }

    private void initView()
    {
        im_head = (CircleImageView) findViewById(R.id.im_head);
        im_square = (SquareImageView) findViewById(R.id.im_square);
        tv_weachar = (TextView) findViewById(R.id.tv_weachar);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        tvName = (TextView) findViewById(R.id.tv_name_seller);
        tv_copy.setOnClickListener(this);
    }


    private void initHead()
    {
        setStatusBarDarkMode();
        getBaseHeadView().showBackButton(R.drawable.ic_top_arrow_left_white, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        getBaseHeadView().showTitle("客服", R.color.turquoise1, this);
    }

    private void initData()
    {
        mTransactionRepository.configuration(new DataCallBack<ConfigurationBean>()
        {
            @Override
            public void onSuccess(ConfigurationBean data)
            {
                // setData also handles a null response: the text is left unchanged and no QR code
                // is drawn.
                setData(data);
            }

            @Override
            public void onError(ApiErrorBean error)
            {
                ToastHelper.ShowToast(error.getInfo(),CustomerServiceCodeActivity.this);
            }

            @Override
            public void onComplete()
            {

            }
        });
    }

    private void setData(final ConfigurationBean data)
    {
        if (data != null)
        {
            tvName.setText("手译客服");
            tv_weachar.setText(data.getWechatNumber());
        }
        // Posting to the view defers QR generation to a later UI pass, so the view's measured
        // width and height are used as the bitmap size instead of the zeros it reports before
        // layout.
        im_square.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (data == null)
                {
                    return;
                }
                mBitmapCode = CodeUtils.createQRImage(data.getWechatCode(), im_square.getWidth(), im_square.getHeight());
                if (mBitmapCode != null)
                {
                    im_square.setImageBitmap(mBitmapCode);
                }
            }
        });
    }

    private void initListener()
    {
        // Returning false leaves the long click unconsumed; the save is skipped while no QR bitmap
        // exists yet.
        im_square.setOnLongClickListener(v -> {
            if (mBitmapCode != null)
            {
                BitmapUtils.saveImageToGallery(this, mBitmapCode, FileConfig.storePath_image);
            }
            return false;
        });
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_copy:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever tv_weachar shows at the moment of the click, under the clip
                // label "text".
                cmb.setPrimaryClip(ClipData.newPlainText("text", tv_weachar.getText().toString()));
                ToastHelper.ShowToast("复制成功", mContext);
                break;
        }
    }

    private int getLayoutId()
    {
        return R.layout.activity_customer_service_code;
    }
}
