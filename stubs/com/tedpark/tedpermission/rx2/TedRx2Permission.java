// Stand-in for TedPermission's Rx 2 entry point (com.tedpark.tedpermission.rx2, not served by Maven
// Central): the same builder as com.permission.rx.core.RxPermission, under the name some screens use.
package com.tedpark.tedpermission.rx2;

import android.content.Context;

import com.permission.rx.core.RxPermission;

public class TedRx2Permission {
    public static RxPermission.Builder with(Context context) {
        return RxPermission.with(context);
    }
}
