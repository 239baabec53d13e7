/*
 * Builds and shows the app's modal prompts and routes each user choice back to a caller-supplied
 * Kotlin callback. Some methods build an AlertDialog directly, while others hand a resolved string
 * to the DialogHandler returned by DialogProvider and show nothing when that handler is null. The
 * network and data checks consult NetworkChecker and the KEY_DATA_POPUP preference to decide
 * whether to run the action at once, show a notice, or ask first, with small Function1 adapters
 * carrying the boolean answer. Every method except checkNetworkDialog returns silently on a null
 * context, while null callbacks that are checked throw at entry.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.constants.LayoutIds;
import app.constants.StringIds;
import app.constants.ViewIds;
import app.preference.PreferenceManager2;
import app.util2.NetworkChecker;

import com.quavolio.ebook.fourth.ui.bookshelf.create.ShelfCreateActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Stateless holder; INSTANCE exists so call sites can reach the static methods through the
 * singleton, as several methods here do themselves.
 */
public final class DialogHelper {
    public static final DialogHelper INSTANCE;

    private DialogHelper() {
    }

    static {
        INSTANCE = new DialogHelper();
    }

    /**
     * Runs doing synchronously only when NetworkChecker reports a network; otherwise it shows the
     * ml_alert_034 notice and drops the action, so the caller gets no signal that it was skipped.
     * Unlike the other methods, a null context throws here because it is checked before use.
     */
    public static final void checkNetworkDialog(Context context, Function0<Unit> doing) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(doing, "doing");
        if (!NetworkChecker.INSTANCE.isNetworkStat(context)) {
            showConfirmDialog(context, StringIds.ml_alert_034);
            return;
        }
        doing.invoke();
    }

    /**
     * Shows the ml_alert_016 alert; on a true answer LoginRedirectCallback starts the login screen
     * before doing receives the answer, and on false doing just receives false. The same context
     * serves as both the launcher and the intent's package context.
     */
    public static final void showNotLoginedAlertDialog(Context context, Function1<? super Boolean, Unit> doing) {
        Intrinsics.checkParameterIsNotNull(doing, "doing");
        if (context != null) {
            DialogHelper.INSTANCE.showAlertDialog(context, StringIds.ml_alert_016, new LoginRedirectCallback(context, context, doing));
        }
    }

    public static final void showNotCancelableDialog(Context context, String title, String message) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(message, "message");
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            // The single button only dismisses; with setCancelable(false) the back key and outside
            // taps are ignored, so this button is the only way to close the dialog.
            builder.setPositiveButton(StringIds.accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Both callbacks may be null. The negative button is added only when doingCancel is non-null,
     * so with a null doingCancel this non-cancelable dialog offers one button and closes only
     * through accept.
     */
    public static final void showConfirmDialog(Context context, String msg, Function0<Unit> doingAccept, Function0<Unit> doingCancel) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        if (context != null) {
            // The title is a fixed escaped literal rather than a string resource, so it is not
            // looked up through the context like the button labels are.
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("\uc54c\ub9bc").setMessage(msg).setCancelable(false).setPositiveButton(context.getString(StringIds.accept), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (doingAccept != null) {
                        doingAccept.invoke();
                    }
                    // The accept callback runs before the dialog is dismissed, so it still sees
                    // the dialog on screen.
                    dialogInterface.dismiss();
                }
            });
            if (doingCancel != null) {
                builder.setNegativeButton(context.getString(StringIds.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        doingCancel.invoke();
                        dialogInterface.dismiss();
                    }
                });
            }
            AlertDialog dialog = builder.create();
            // checkExpressionValueIsNotNull throws if create() returned null, so show() is never
            // reached with a null dialog.
            Intrinsics.checkExpressionValueIsNotNull(dialog, "builder.create()");
            dialog.show();
        }
    }

    public static final void showEmptyShelf(Context context) {
        if (context != null) {
            // Inflated with a null parent because the AlertDialog supplies the container through
            // setView.
            View view = LayoutInflater.from(context).inflate(LayoutIds.shelf_empty_view, null);
            AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
            Intrinsics.checkExpressionValueIsNotNull(dialog, "AlertDialog.Builder(this\u2026                .create()");
            Intrinsics.checkExpressionValueIsNotNull(view, "view");
            ((ImageButton) view.findViewById(ViewIds.btn_close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    dialog.dismiss();
                }
            });
            ((Button) view.findViewById(ViewIds.btn_later)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    dialog.dismiss();
                }
            });
            ((Button) view.findViewById(ViewIds.btn_make_shelf)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // Starts the shelf creation screen from the caller's context, then closes the
                    // prompt.
                    context.startActivity(new Intent(context, ShelfCreateActivity.class));
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Reports true for the accept button and false for the never button. The dialog is left
     * cancelable, so closing it by back key or outside tap invokes doing with neither value.
     */
    public static final void showBookClubEndDateAlertDialog(Context context, String msg, Function1<? super Boolean, Unit> doing) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        Intrinsics.checkParameterIsNotNull(doing, "doing");
        if (context != null) {
            new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(StringIds.accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    doing.invoke(Boolean.TRUE);
                    dialogInterface.dismiss();
                }
            }).setNegativeButton(StringIds.never, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    doing.invoke(Boolean.FALSE);
                    dialogInterface.dismiss();
                }
            }).show();
        }
    }

    public static final void showNetworkDialog(Context context) {
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(StringIds.alert);
            builder.setMessage(StringIds.alert_network_not_use);
            // Non-cancelable, so only the yes (open settings) or no button closes it.
            builder.setCancelable(false);
            builder.setPositiveButton(StringIds.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Opens the system Wi-Fi settings screen; FLAG_ACTIVITY_NEW_TASK lets the
                    // start succeed even when context is not an activity.
                    Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    dialogInterface.dismiss();
                }
            });
            // A null listener still closes the dialog on tap, with no further action.
            builder.setNegativeButton(StringIds.no, null);
            builder.show();
        }
    }

    /**
     * Both callbacks are required and the dialog cannot be cancelled, so a user's choice always
     * runs exactly one of doingAccept or doingCancel, each before the dialog is dismissed.
     */
    public static final void showMarketingDialog(Context context, Function0<Unit> doingAccept, Function0<Unit> doingCancel) {
        Intrinsics.checkParameterIsNotNull(doingAccept, "doingAccept");
        Intrinsics.checkParameterIsNotNull(doingCancel, "doingCancel");
        if (context != null) {
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle("\uc54c\ub9bc").setMessage("Bookleaf Reader\uc758 \uc774\ubca4\ud2b8, \ucfe0\ud3f0 \ub4f1\uc758 \ud61c\ud0dd\uc744 \uc54c\ub9bc\uc73c\ub85c \ubc1b\uc544\ubcf4\uc2dc\uaca0\uc5b4\uc694?\n\n* \uc815\ubcf4\uc131 \uc54c\ub9bc\uc740 \uc790\ub3d9\ubc1c\uc1a1 \ub418\uba70, \uc815\ubcf4\uc131 \uc54c\ub9bc \uac70\ubd80\ub294 \ub514\ubc14\uc774\uc2a4 \uc124\uc815\uc5d0\uc11c \ubcc0\uacbd \uac00\ub2a5\ud569\ub2c8\ub2e4.").setCancelable(false).setPositiveButton(context.getString(StringIds.accept), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    doingAccept.invoke();
                    dialogInterface.dismiss();
                }
            }).setNegativeButton(context.getString(StringIds.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    doingCancel.invoke();
                    dialogInterface.dismiss();
                }
            }).create();
            Intrinsics.checkExpressionValueIsNotNull(dialog, "builder.create()");
            dialog.show();
        }
    }

    /**
     * Same accept/cancel contract as showMarketingDialog, but the positive button uses the
     * msg_go_permission label; what doingAccept does with that choice is left to the caller.
     */
    public static final void showMarketingAlarmPermissionDialog(Context context, Function0<Unit> doingAccept, Function0<Unit> doingCancel) {
        Intrinsics.checkParameterIsNotNull(doingAccept, "doingAccept");
        Intrinsics.checkParameterIsNotNull(doingCancel, "doingCancel");
        if (context != null) {
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle("\uc54c\ub9bc").setMessage("[\uad8c\ud55c\uc124\uc815\uc54c\ub9bc]\n\ud604\uc7ac \ud478\uc2dc\uc218\uc2e0\uc774 \uaebc\uc9c4 \uc0c1\ud0dc\uc785\ub2c8\ub2e4.\n\n\ub514\ubc14\uc774\uc2a4\uc758 \uc124\uc815 > \uc560\ud50c\ub9ac\ucf00\uc774\uc158 > Bookleaf Reader > \uc54c\ub9bc\uc744 \ud5c8\uc6a9\uc73c\ub85c \uc124\uc815\ubcc0\uacbd \ud574\uc8fc\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.").setCancelable(false).setPositiveButton(context.getString(StringIds.msg_go_permission), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    doingAccept.invoke();
                    dialogInterface.dismiss();
                }
            }).setNegativeButton(context.getString(StringIds.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    doingCancel.invoke();
                    dialogInterface.dismiss();
                }
            }).create();
            Intrinsics.checkExpressionValueIsNotNull(dialog, "builder.create()");
            dialog.show();
        }
    }

    /**
     * Identical in structure to showMarketingAlarmPermissionDialog, differing only in the message
     * text.
     */
    public static final void showMarketingCallPermissionDialog(Context context, Function0<Unit> doingAccept, Function0<Unit> doingCancel) {
        Intrinsics.checkParameterIsNotNull(doingAccept, "doingAccept");
        Intrinsics.checkParameterIsNotNull(doingCancel, "doingCancel");
        if (context != null) {
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle("\uc54c\ub9bc").setMessage("[\uad8c\ud55c\uc124\uc815\uc54c\ub9bc]\n\ud604\uc7ac '\uc804\ud654' \uad8c\ud55c\uc774 \uac70\ubd80\ub41c \uc0c1\ud0dc\uc785\ub2c8\ub2e4.\n\n\ub514\ubc14\uc774\uc2a4\uc758 \uc124\uc815 > \uc560\ud50c\ub9ac\ucf00\uc774\uc158 > Bookleaf Reader > \uad8c\ud55c > \uc804\ud654\ub97c \ud5c8\uc6a9\uc73c\ub85c \ubcc0\uacbd \ud574\uc8fc\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.").setCancelable(false).setPositiveButton(context.getString(StringIds.msg_go_permission), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    doingAccept.invoke();
                    dialogInterface.dismiss();
                }
            }).setNegativeButton(context.getString(StringIds.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    doingCancel.invoke();
                    dialogInterface.dismiss();
                }
            }).create();
            Intrinsics.checkExpressionValueIsNotNull(dialog, "builder.create()");
            dialog.show();
        }
    }

    /**
     * Routes through the handler-based showConfirmDialog with the rooting_alert_msg resource;
     * RootingResultCallback passes the answer through unchanged, and nothing is shown if no
     * DialogHandler is registered.
     */
    public static final void showIsRootingDialog(Context context, Function1<? super Boolean, Unit> doing) {
        Intrinsics.checkParameterIsNotNull(doing, "doing");
        if (context != null) {
            DialogHelper.INSTANCE.showConfirmDialog(context, StringIds.rooting_alert_msg, new RootingResultCallback(doing));
        }
    }

    /**
     * Picks one of four outcomes in order. With no network, it shows ml_alert_034 and never calls
     * doing. If isUseData is true and KEY_DATA_POPUP is unset or true, it asks with msgId.
     * Otherwise a non-null fallbackMsgId is asked instead, and with neither, doing receives true
     * at once. Example: network up, isUseData false, fallbackMsgId null gives doing(true) with no
     * dialog.
     */
    public static final void checkUseDataDialog(Context context, int msgId, Integer fallbackMsgId, Function1<? super Boolean, Unit> doing) {
        Intrinsics.checkParameterIsNotNull(doing, "doing");
        if (context != null) {
            if (!NetworkChecker.INSTANCE.isNetworkStat(context)) {
                DialogHelper.INSTANCE.showConfirmDialog(context, StringIds.ml_alert_034);
            } else if (NetworkChecker.INSTANCE.isUseData(context) && PreferenceManager2.INSTANCE.getBoolean("KEY_DATA_POPUP", true)) {
                DialogHelper.INSTANCE.showAlertDialog(context, msgId, new DataPopupResultCallback(msgId, doing, fallbackMsgId));
            } else if (fallbackMsgId != null) {
                // The fallback prompt reports its answer to doing the same way the msgId prompt
                // does, so callers handle both answers alike.
                DialogHelper.INSTANCE.showAlertDialog(context, fallbackMsgId.intValue(), new DataFallbackResultCallback(msgId, doing, fallbackMsgId));
            } else {
                doing.invoke(Boolean.TRUE);
            }
        }
    }

    /**
     * Resolves the string resource and delegates to the registered DialogHandler; when
     * DialogProvider has none, nothing is shown and doing is never invoked, so a caller waiting on
     * the answer gets no result.
     */
    public static final void showAlertDialog(Context context, int msg, Function1<? super Boolean, Unit> doing) {
        Intrinsics.checkParameterIsNotNull(doing, "doing");
        if (context != null) {
            DialogHandler animDialogInterface = DialogProvider.INSTANCE.getAlertDialogInterface();
            if (animDialogInterface != null) {
                animDialogInterface.showAlertDialog(context, context.getString(msg), doing);
            }
        }
    }

    /**
     * Same decision order as the four-argument overload but without a fallback message: the action
     * runs at once unless both isUseData and the KEY_DATA_POPUP preference are true, in which case
     * ml_alert_003 is shown first.
     */
    public static final void checkUseDataDialog(Context context, Function0<Unit> doing) {
        Intrinsics.checkParameterIsNotNull(doing, "doing");
        if (context != null) {
            if (!NetworkChecker.INSTANCE.isNetworkStat(context)) {
                DialogHelper.INSTANCE.showConfirmDialog(context, StringIds.ml_alert_034);
            } else if (!NetworkChecker.INSTANCE.isUseData(context) || !PreferenceManager2.INSTANCE.getBoolean("KEY_DATA_POPUP", true)) {
                doing.invoke();
            } else {
                // OnConfirmedAction runs doing only on a true answer; a false answer is discarded.
                DialogHelper.INSTANCE.showAlertDialog(context, StringIds.ml_alert_003, new OnConfirmedAction(doing));
            }
        }
    }

    /**
     * Passes a null callback, so the handler shows a message whose answer nobody receives; nothing
     * appears when no DialogHandler is registered.
     */
    public static final void showConfirmDialog(Context context, String msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        if (context != null) {
            DialogHandler animDialogInterface = DialogProvider.INSTANCE.getAlertDialogInterface();
            if (animDialogInterface != null) {
                animDialogInterface.showConfirmDialog(context, msg, null);
            }
        }
    }

    /**
     * Unlike the String overload, the message is a resource id resolved through context before
     * delegation, and the answer goes to doing.
     */
    public static final void showConfirmDialog(Context context, int msg, Function1<? super Boolean, Unit> doing) {
        Intrinsics.checkParameterIsNotNull(doing, "doing");
        if (context != null) {
            DialogHandler animDialogInterface = DialogProvider.INSTANCE.getAlertDialogInterface();
            if (animDialogInterface != null) {
                animDialogInterface.showConfirmDialog(context, context.getString(msg), doing);
            }
        }
    }

    /**
     * Used by the network checks above for the ml_alert_034 notice; the null callback means no
     * follow-up runs after the notice.
     */
    public static final void showConfirmDialog(Context context, int msg) {
        if (context != null) {
            DialogHandler animDialogInterface = DialogProvider.INSTANCE.getAlertDialogInterface();
            if (animDialogInterface != null) {
                animDialogInterface.showConfirmDialog(context, context.getString(msg), null);
            }
        }
    }

    /**
     * Non-cancelable, so the user must pick download (true) or do later (false), and doing
     * receives exactly one of the two.
     */
    public static final void showDownloadModifiedPurchase(Context context, Function1<? super Boolean, Unit> doing) {
        Intrinsics.checkParameterIsNotNull(doing, "doing");
        if (context != null) {
            new AlertDialog.Builder(context).setMessage(context.getString(StringIds.msg_download_modified_purchase)).setCancelable(false).setPositiveButton(StringIds.download, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    doing.invoke(Boolean.TRUE);
                    dialogInterface.dismiss();
                }
            }).setNegativeButton(StringIds.do_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    doing.invoke(Boolean.FALSE);
                    dialogInterface.dismiss();
                }
            }).show();
        }
    }

    /**
     * Only the accept path calls doing; cancel just closes the dialog, and because the dialog is
     * non-cancelable the caller hears nothing in that case.
     */
    public static final void showDeleteAlertDialog(Context context, Function0<Unit> doing) {
        Intrinsics.checkParameterIsNotNull(doing, "doing");
        if (context != null) {
            AlertDialog dialog = new AlertDialog.Builder(context).setMessage(context.getString(StringIds.purchase_delete_alert)).setCancelable(false).setPositiveButton(context.getString(StringIds.accept), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    doing.invoke();
                    // The deletion toast is shown after doing returns, whether or not doing
                    // removed anything, because no result is read from it.
                    Toast.makeText(context, context.getString(StringIds.delete_file_toast), Toast.LENGTH_SHORT).show();
                    dialogInterface.dismiss();
                }
            }).setNegativeButton(context.getString(StringIds.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            }).create();
            Intrinsics.checkExpressionValueIsNotNull(dialog, "builder.create()");
            dialog.show();
        }
    }
}
