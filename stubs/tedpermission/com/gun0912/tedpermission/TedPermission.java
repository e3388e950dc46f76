// Stand-in for TedPermission 2.x: asks the framework for permissions and tells the listener the outcome.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private PermissionListener mListener;
        private String[] mPermissions = new String[0];

        Builder(Context context) {
            mContext = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            mListener = listener;
            return this;
        }

        /** This stand-in offers no settings button after a denial. */
        public Builder setGotoSettingButton(boolean hasSettingBtn) {
            return this;
        }

        public Builder setPermissions(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        /**
         * Reports at once when all are granted; otherwise asks for the missing ones through the
         * context, which must then be a FragmentActivity.
         */
        public void check() {
            List<String> missing = new ArrayList<>();
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                mListener.onPermissionGranted();
                return;
            }
            PermissionFragment fragment = new PermissionFragment();
            fragment.mListener = mListener;
            fragment.mPermissions = missing.toArray(new String[0]);
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
        }
    }

    /**
     * A fragment with no view that asks once and removes itself when answered.
     */
    public static class PermissionFragment extends Fragment {
        private static final int REQUEST_CODE = 0x7ED;

        PermissionListener mListener;
        String[] mPermissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mPermissions == null) {
                // Recreated by the system without its listener: nothing is waiting for an answer.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(mPermissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // Read back from the framework, so an interrupted request counts as denied.
            List<String> denied = new ArrayList<>();
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                mListener.onPermissionGranted();
            } else {
                mListener.onPermissionDenied(denied);
            }
        }
    }
}
