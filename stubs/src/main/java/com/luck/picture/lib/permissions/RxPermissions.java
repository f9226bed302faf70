// Stand-in for the PictureSelector library's RxPermissions (missing from the one served build):
// asks for runtime permissions and emits whether all of them were granted.
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {
    private static final String TAG = "RxPermissionsRequest";
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * On subscribe, emits true at once when all permissions are held; otherwise asks the user
     * for the missing ones and emits whether all were granted. Completes after the one value.
     * Asking needs a FragmentActivity, which receives the answer.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty() || Build.VERSION.SDK_INT < 23) {
                    emitter.onNext(missing.isEmpty());
                    emitter.onComplete();
                    return;
                }
                if (!(activity instanceof FragmentActivity)) {
                    emitter.onError(new IllegalStateException("Permissions are asked from a FragmentActivity"));
                    return;
                }
                // A fragment without a view receives the answer for this request.
                RequestFragment fragment = new RequestFragment();
                fragment.emitter = emitter;
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                        .add(fragment, TAG).commitNowAllowingStateLoss();
                fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            }
        });
    }

    /** Passes the user's answer on and removes itself. */
    public static class RequestFragment extends Fragment {
        ObservableEmitter<Boolean> emitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                allGranted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (emitter != null && !emitter.isDisposed()) {
                emitter.onNext(allGranted);
                emitter.onComplete();
            }
            emitter = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
