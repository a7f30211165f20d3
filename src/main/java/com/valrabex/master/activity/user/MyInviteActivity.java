/*
 * Shows the user's invite code and QR image and shares them. onCreate requests the invite info
 * from ControlAction. The reply reaches handleMessage through the weakly held MyHandler, which
 * stores the InviteVo, writes the code into the text view and loads the QR image. The share button
 * does nothing until that InviteVo has arrived.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.ControlAction;
import com.valrabex.master.utils.ShareUtil;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.vo.comment.ShareInfoVo;
import com.valrabex.master.vo.user.InviteVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

public class MyInviteActivity extends Activity implements View.OnClickListener{
    private TextView tvCode;
    private Button shareButton;
    private ImageView ivQrcode;
    private ControlAction control;
    private MyHandler handler=new MyHandler(this);
    /**
     * Stays null until STATE_INVITE_SUCCESS arrives; onClick checks it before sharing.
     */
    private InviteVo vo;
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removes the window background before super.onCreate and before the layout is set.
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invite);
        initView();
        control=ControlAction.getInstance(this, handler);
        control.getInviteInfo();
    }

    private void initView() {
    	tvCode=(TextView)findViewById(R.id.activity_my_invite_textview);
    	ivQrcode=(ImageView)findViewById(R.id.iv_qr);
        shareButton=(Button)findViewById(R.id.share_my_invite_code);
        shareButton.setOnClickListener(this);
	}
  
    @Override
    public void onClick(View v) {
        int id=v.getId();
        ShareUtil share=new ShareUtil();
        ShareInfoVo sharevo=new ShareInfoVo();
        switch (id) {
		case R.id.title_head_img_back:
			onBackPressed();
			break;
		case R.id.share_my_invite_code: // 分享
			// 邀请信息尚未加载时不分享
			if (vo == null) {
				break;
			}
        	sharevo.setTitle("名师宝-找课程,找老师,找机构的神器!");
        	// The shared text is whatever the code label currently shows, which is the prefixed
        	// invite code once it has loaded.
        	sharevo.setContent(tvCode.getText().toString());
			sharevo.setImgurl(vo.getInvite_qrcode());
			sharevo.setUrl(vo.getInvite_url());
			// The file path comes from the image loader's disk cache entry for the QR URL, the
			// same URL that displayImage loads in handleMessage.
			sharevo.setImgFilePath(ImageLoader.getInstance().getDiscCache().get(vo.getInvite_qrcode()).getPath());
            share.share(sharevo, this);
			break;
		}
    }

    /**
     * Weakly references the activity so a late reply doesn't keep a finished activity alive; such
     * replies are dropped.
     */
    public static class MyHandler extends Handler{
    	private WeakReference<MyInviteActivity> mActivity;
    	public MyHandler(MyInviteActivity mActivity){
    		this.mActivity=new WeakReference<MyInviteActivity>(mActivity);
    	};
    	
    	@Override
    	public void handleMessage(Message msg) {
    		MyInviteActivity activity=mActivity.get();
    		if(activity!=null){
    			activity.handleMessage(msg);
    		}
    	}
    };
    
	public void handleMessage(Message msg){
		if(msg.what==ControlAction.STATE_INVITE_SUCCESS){
			// Storing the InviteVo here is what enables the share button, which checks it in
			// onClick.
			vo=(InviteVo)msg.obj;
			tvCode.setText("我的邀请码:"+vo.getInvite_code());
			ImageLoader.getInstance().displayImage(vo.getInvite_qrcode(), ivQrcode);
		}else if(msg.what==ControlAction.STATE_INVITE_ERROR){
			ToastUtil.showToast(this, "网络异常");
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
