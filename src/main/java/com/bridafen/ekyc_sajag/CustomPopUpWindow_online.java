/*
 * Shows a centered, focusable popup built from the popup_window layout over the parent view given
 * to the constructor. openPopupWindow inflates the layout through getViewLayout and wraps it in a
 * wrap-content PopupWindow from getPopupWindow. It then sets touch and focus behaviour, looks up
 * the amount field and shows the window. Any exception along the way is passed to
 * GlobalClass.error.
 */
package com.bridafen.ekyc_sajag;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

public class CustomPopUpWindow_online implements View.OnClickListener {
    /**
     * Assigned on each openPopupWindow call from the view passed in as v, not from the inflated
     * popup view, and null before the first call.
     */
    public EditText initailamt;
    private PopupWindow popupWindow;
    private Context context;
    private View parentView;

    public CustomPopUpWindow_online(Context context, View parentView) {
        this.context = context;
        this.parentView = parentView;

    }
    // Call this method when you want to popup the window:
    private View popupView;

    /**
     * Each call inflates a fresh view and replaces popupWindow, so this object only keeps a
     * reference to the most recently opened window.
     */
    public void openPopupWindow(View v)
    {
        try
        {
            final int LEFT_RIGHT_MARGIN = 0;
            final int TOP_MARGIN = 0;

            // Inflate the custom layout/view
            popupView = getViewLayout(R.layout.popup_window);

            // Initialize a new instance of popup window
            popupWindow = getPopupWindow(popupView, parentView, LEFT_RIGHT_MARGIN, TOP_MARGIN);

            try
            {
                popupWindow.setOutsideTouchable(false);
                // A focusable popup takes key input, which an EditText inside it needs in order to
                // receive typing.
                popupWindow.setFocusable(true);
                popupWindow.update();

                initailamt= v.findViewById(R.id.initailamt);


                // Finally, show the popup window on app
                popupWindow.showAtLocation(parentView,Gravity.CENTER, 0, 0);

                // Set a dismiss listener for popup window
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
            catch (Exception e)
            {
                GlobalClass.error(e);
            }
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
    }

    private View getViewLayout(int resourceId)
    {
        // Inflation uses GlobalClass.mainContext rather than the context stored by the
        // constructor; the null root means the layout root's own layout params are not applied.
        LayoutInflater inflater = (LayoutInflater) GlobalClass.mainContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(resourceId, null);
    }

    public PopupWindow getPopupWindow(View popupView, View parentView, int leftRightMargin, int topMargin)
    {
        // Initialize a new instance of popup window
        PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setOutsideTouchable(false);
        return mPopupWindow;
    }

    @Override
    public void onClick(View v)
    {
    }


}
