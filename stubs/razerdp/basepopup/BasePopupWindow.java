package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * Stand-in for the BasePopup library (its 1.x API): only the members this app calls.
 * A full-screen android.widget.PopupWindow whose content comes from onCreatePopupView(), built
 * in the constructor. A tap on getClickToDismissView() or Back closes it; on show, the
 * animation of initShowAnimation() runs on initAnimaView() when both are given.
 */
public abstract class BasePopupWindow {

    private final Context mContext;
    private final View mPopupView;
    private final View mAnimaView;
    private final PopupWindow mPopupWindow;

    public BasePopupWindow(Context context) {
        mContext = context;
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // a background lets Back close the window
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(v -> dismiss());
        }
    }

    /** The content view, e.g. createPopupById(layout). */
    public abstract View onCreatePopupView();

    /** The view the show animation runs on, or null. */
    public abstract View initAnimaView();

    /** A view whose tap closes the window, or null. */
    public abstract View getClickToDismissView();

    /** The show animation, or null. */
    protected abstract Animation initShowAnimation();

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public View findViewById(int id) {
        return mPopupView.findViewById(id);
    }

    public void setPopupAnimaStyle(int animationStyle) {
        mPopupWindow.setAnimationStyle(animationStyle);
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener listener) {
        mPopupWindow.setOnDismissListener(listener == null ? null : listener::onDismiss);
        return this;
    }

    /** Shows the window over the whole screen of the Activity it was made with. */
    public void showPopupWindow() {
        View anchor = ((Activity) mContext).getWindow().getDecorView();
        mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        Animation showAnimation = initShowAnimation();
        if (mAnimaView != null && showAnimation != null) {
            mAnimaView.startAnimation(showAnimation);
        }
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public interface OnDismissListener {

        void onDismiss();
    }
}
