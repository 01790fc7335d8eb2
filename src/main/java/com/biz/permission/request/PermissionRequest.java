/*
 * Collects optional callbacks through chained setters, then start() builds an AndPermission
 * runtime request for the stored names and routes its results. Each library result goes unchanged
 * to its matching callback. The complementary set, computed by filterPermissions against the
 * requested names, goes to the other callback when it is non-empty. The anonymous actions read the
 * callback fields only when a result arrives.
 */
package com.biz.permission.request;

import android.content.Context;

import com.biz.permission.BizPermissionCallBack;
import com.biz.permission.BizRationale;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest implements PermissionRequestListener{
    private boolean isShow = false;
    private BizRationale mRationale;
    private BizPermissionCallBack mGranted;
    private BizPermissionCallBack mDenied;
    private BizPermissionCallBack mSetting;
    private String[] mPermissions;
    private Context mContext;

    public PermissionRequest(Context context, String... permission){
        mContext = context;
        mPermissions = permission;
    }

    @Override
    public PermissionRequest rationale(BizRationale Rationale) {
        this.mRationale = Rationale;
        return this;
    }

    @Override
    public PermissionRequest onGranted(BizPermissionCallBack listener) {
        this.mGranted = listener;
        return this;
    }

    @Override
    public PermissionRequest onDeied(BizPermissionCallBack listener) {
        this.mDenied = listener;
        return this;
    }

    private PermissionRequestListener onSetting(BizPermissionCallBack listener) {
        this.mSetting = listener;
        return this;
    }

    @Override
    public void start() {
        try {
            com.yanzhenjie.permission.runtime.PermissionRequest request = AndPermission.with(mContext)
                    .runtime()
                    .permission(mPermissions)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            if (mGranted != null){
                                mGranted.onAction(data);
                            }

                            // Requested names missing from the granted list go to the denied
                            // callback. Example: CAMERA and RECORD_AUDIO requested, only CAMERA
                            // granted, gives [RECORD_AUDIO].
                            List<String> denyList = filterPermissions(data);
                            // 只关注特定权限
                            if (mDenied != null && denyList.size() != 0){
                                mDenied.onAction(denyList);
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(final List<String> data) {
                            if (mDenied != null){
                                mDenied.onAction(data);
                            }
                            // 只关注特定权限
                            List<String> denyList = filterPermissions(data);
                            if (mGranted != null && denyList.size() != 0){
                                mGranted.onAction(denyList);
                            }
                        }
                    });
            // The rationale hook is attached only when one was set; otherwise the request starts
            // directly.
            if(mRationale == null)
                request.start();
            else
                request.rationale(mRationale).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 只关注特定权限
    private List<String> filterPermissions(List<String> data){
        List<String> denyPermissions = new ArrayList<>();
        for(int i = 0;i < mPermissions.length;i ++){
            String tmp = mPermissions[i];
            if(!data.contains(tmp)){
                denyPermissions.add(tmp);
            }
        }
        return denyPermissions;
    }
}
