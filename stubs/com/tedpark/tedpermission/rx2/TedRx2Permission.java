// Stand-in for TedPermission's Rx 2 entry point (com.tedpark.tedpermission.rx2; that version is not
// served by Maven Central, and the served 3.x has another API). request() asks the activity's user
// through the Activity Result API (the system's permission request) for the permissions not yet
// granted, and emits which were granted; when some are refused and a denied message is set, it is
// shown as a toast.
package com.tedpark.tedpermission.rx2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.gun0912.tedpermission.TedPermissionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Single;

public class TedRx2Permission {
    private static final AtomicInteger requests = new AtomicInteger();

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String deniedMessage;
        private String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Single<TedPermissionResult> request() {
            return Single.create(emitter -> {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    emitter.onSuccess(new TedPermissionResult(missing));
                    return;
                }
                // A context that is not a ComponentActivity ends the Single with an error in this
                // stub, while TedPermission asks from any context through an activity of its own.
                if (!(context instanceof ComponentActivity)) {
                    emitter.onError(new IllegalStateException("permissions are asked through an activity"));
                    return;
                }
                ComponentActivity activity = (ComponentActivity) context;
                ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
                launcher[0] = activity.getActivityResultRegistry().register(
                        "rx-permission-" + requests.incrementAndGet(),
                        new ActivityResultContracts.RequestMultiplePermissions(),
                        (Map<String, Boolean> granted) -> {
                            launcher[0].unregister();
                            List<String> denied = new ArrayList<>();
                            for (String permission : missing) {
                                if (!Boolean.TRUE.equals(granted.get(permission))) denied.add(permission);
                            }
                            if (!denied.isEmpty() && deniedMessage != null) {
                                // The denied message shows as a toast in this stub, while
                                // TedPermission shows it in a dialog that can also open the app's
                                // settings.
                                Toast.makeText(activity, deniedMessage, Toast.LENGTH_LONG).show();
                            }
                            emitter.onSuccess(new TedPermissionResult(denied));
                        });
                launcher[0].launch(missing.toArray(new String[0]));
            });
        }
    }
}
