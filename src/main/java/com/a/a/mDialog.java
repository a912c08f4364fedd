/*
 * Builds and shows a non-cancelable custom alert dialog entirely from code, with its texts and
 * colors stored as Base64 strings and decoded when the dialog is shown. getView is the entry
 * point: it reads a boolean from the package-named shared preferences, creates the views, styles
 * them through designDialog and designTextViews, stacks title, optional icon, message and button
 * row, then wires the buttons and shows the dialog. The dialog and all its views sit in static
 * fields, so each call to getView replaces those of the previous call. Depending on two mode
 * strings, the OK button may open a decoded URL and may clear the preference so that later calls
 * show nothing.
 */
package com.a.a;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;

public class mDialog {

    public static Application app;
    public static mDialog mainActivity;

    /**
     * Shared by getView, designDialog and both click listeners; it must be created before
     * designDialog runs, because that method sets this dialog's window background.
     */
    private static  AlertDialog alert;
    private static SharedPreferences prefs;
    private static LinearLayout dialog;
    private static TextView title;
    private static TextView message;
    private static LinearLayout buttonRow;
    private static TextView buttonCancel;
    private static TextView buttonOk;
    private static ImageView icon;
    // Dialog texts, Base64-encoded
    private static String mFnTitle = "Um91bmRpbmcgcGljdHVyZSBjb3JuZXJz";// TITLE
    private static String mFnMenssage = "TW9kIGJ5IEBDaGFubmVsVGhlUml6YWxPZmZpY2lhbA==";//MEsSAGE
    private static String mFnButtonOk = "VEVMRUdSQU0=";// Button_Ok
    private static String mFnButtonCancel = "Tk8gVEhBTktT";// Button_Cancel

    // Corner radius of the dialog; 35 if mFnRadius is not a number
    private static int getRadius(){
        // Default used when parsing fails: with mFnRadius "20" the result is 20, while a
        // non-numeric value makes Integer.valueOf throw and leaves 35.
        int r = 35;
        try {
            r = Integer.valueOf(mFnRadius);
        }catch (Exception e){}
        return r;
    }

    /**
     * Read only by getRadius, and it takes effect only as a decimal integer string.
     */
    private static String mFnRadius = "20";
    // Colors, Base64-encoded
    private static String background = "I0ZGRkZGRkZG";
    private static String textColorTitle = "I0ZGMjEyMTIx";
    private static String textColormenssage = "I0ZGNDI0MjQy";
    private static String textColorButton = "I0ZGMjEyMTIx";
    /**
     * Only the exact value "visible" shows the icon; any other value hides it and shifts the child
     * indexes that getView uses.
     */
    private static String VisibleImage = "gone";
    private static String supportUrl = "url";// "url": the OK button opens urls

    private static String urls = "aHR0cHM6Ly90Lm1lL0NoYW5uZWxUaGVSaXphbE9mZmljaWFs";
    private static String sharepreference = "view";// "view": the dialog is shown only until OK is pressed


    /**
     * Looks up a string resource id by name in the context's own package; getIdentifier returns 0
     * when no such resource exists.
     */
    public static int getToolFnmods(Context c, String name){
        return c.getResources().getIdentifier(name, "string", c.getPackageName());
    }

    public static void getView(Context c) {


        // The preferences file is named after the package, so the flag is kept per app.
        prefs = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);

        // A missing key defaults to true, so the dialog appears until OK has stored false.
        boolean showDialog = prefs.getBoolean("android.data.fnmods",true);

        if (showDialog) {

            alert = new AlertDialog.Builder(c).create();
            dialog = new LinearLayout(c);
            title = new TextView(c);
            message = new TextView(c);
            buttonRow = new LinearLayout(c);
            buttonCancel = new TextView(c);
            buttonOk = new TextView(c);
            icon = new ImageView(c);
            if(VisibleImage.equals("visible")) {

                // Moves the drawn icon 400 px to the right of its layout slot without changing the
                // layout itself.
                icon.setTranslationX(400);
                icon.setVisibility(View.VISIBLE);


                icon.setLayoutParams(image());


                try {
                    InputStream open = c.getAssets().open("avatar.png");
                    Drawable icons = Drawable.createFromStream(open, null);
                    icon.setImageDrawable(icons);
                    open.close();

                } catch (Exception e) {
                // no avatar asset: the icon stays empty
            }
        } else {
                icon.setVisibility(View.GONE);
            }
            title.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            message.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            buttonCancel.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            buttonOk.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

            // Both design steps style the static views, so they must run after the views are
            // created above. designDialog also sets the window background, so alert must already
            // exist.
            designDialog();
            designTextViews();

            // Cancel goes in slot 0 and OK in slot 1, so Cancel sits on the left.
            buttonRow.addView(buttonCancel, 0);
            buttonRow.addView(buttonOk, 1);

            // With the icon, the children are title 0, icon 1, message 2, buttons 3; without it,
            // message moves to 1 and buttons to 2.
            dialog.addView(title, 0);
            if(VisibleImage.equals("visible")) {
                dialog.addView(icon, 1);
                dialog.addView(message, 2);
                dialog.addView(buttonRow, 3);
            }else{
                dialog.addView(message, 1);
                dialog.addView(buttonRow, 2);
            }

            alert.setView(dialog);
            // Back presses and outside taps do not close the dialog; only the two buttons dismiss
            // it.
            alert.setCancelable(false);

            buttons(buttonOk);
            buttons(buttonCancel);

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the decoded link with ACTION_VIEW before dismissing; if no activity
                    // can handle it, startActivity throws and both the dismiss and the preference
                    // write are skipped.
                    if (supportUrl.equals("url")) {
                        String link = decode(urls);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));
                        c.startActivity(intent);
                        alert.dismiss();
                    } else {
                        alert.dismiss();
                    }
                    // commit writes synchronously, so the next getView reads false and shows
                    // nothing; Cancel never writes the flag, so the dialog returns on the next
                    // call.
                    if(sharepreference.equals("view"))
                    prefs.edit().putBoolean("android.data.fnmods", false).commit();
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });
            // Texts are decoded only here, after layout and listeners are in place.
            title.setText(decode(mFnTitle));
            message.setText(decode(mFnMenssage));
            buttonCancel.setText(decode(mFnButtonCancel));
            buttonOk.setText(decode(mFnButtonOk));
            alert.show();
        }
    }



    /**
     * Full width, wrapped height and weight 1; used for the title, the message and the button row.
     */
    private static LinearLayout.LayoutParams param() {
        LinearLayout.LayoutParams param;
        param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.weight = 1;
        return param;
    }

    private static LinearLayout.LayoutParams image() {
        LinearLayout.LayoutParams param;
        // Fixed 100 by 100 pixels, not density-independent units.
        param = new LinearLayout.LayoutParams(100, 100);
        param.weight = 1;
        return param;
    }



    private static LinearLayout.LayoutParams dialog() {
        LinearLayout.LayoutParams param;

      param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);





        param.setMargins(20, 20, 20, 20);

        return param;
    }

    private static LinearLayout.LayoutParams button() {
        LinearLayout.LayoutParams param;
        param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        param.weight = 1;
        param.setMargins(8, 8, 8, 8);

        return param;
    }

    /**
     * Gives a view a transparent rounded background with a grey touch ripple; with no mask layer,
     * the ripple is clipped to the transparent shape.
     */
    public static void buttons(View v) {

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadius(13);

        drawable.setStroke(0, Color.TRANSPARENT);

        RippleDrawable rippleButton = new RippleDrawable(
                new ColorStateList(
                        new int[][]{new int[0]},
                        new int[]{
                                Color.parseColor("#9E9E9E")
                        }
                ), drawable, null);
        v.setBackground(rippleButton);
    }



    /**
     * Trims the text and splits it on runs of whitespace; for example, " 48  69 " gives the tokens
     * "48" and "69".
     */
    public static String[] chunk(String text, int chunkSize) {
        text = text.trim();
        return text.split("\\s+");

    }

    /**
     * Decodes with Base64.DEFAULT and builds the string with the platform default charset;
     * malformed input makes Base64.decode throw IllegalArgumentException.
     */
    public static String decode(String encoded) {

        byte[] data = Base64.decode(encoded, Base64.DEFAULT);
        return new String(data);
    }

    /**
     * Reads each whitespace-separated token as a hexadecimal character code, so "48 69" gives
     * "Hi"; a token that is not hexadecimal makes parseInt throw NumberFormatException.
     */
    public static String decodeFnmods(String s) {
        StringBuilder stringBuilder = new StringBuilder();
        String[] sets = chunk(s, 2);
        for (String part : sets) {
            stringBuilder.append((char) Integer.parseInt(part, 16));
        }
        return stringBuilder.toString();
    }


    private static void designDialog() {



        buttonRow.setLayoutParams(param());

        buttonRow.setPadding(0, 10, 0, 0);

        dialog.setPadding(50, 50, 50, 50);


        dialog.setLayoutParams(dialog());

        dialog.setElevation(0);
        dialog.setOrientation(LinearLayout.VERTICAL);

        try {
            // An anonymous GradientDrawable subclass whose helper sets the radius and the color in
            // one expression and returns itself.
            Drawable shape = new GradientDrawable(){

                public GradientDrawable getIns(int radius, String color) {
                    this.setCornerRadius(radius);
                    this.setColor(Color.parseColor(color));
                    return this;
                }

            }.getIns(getRadius(),decode(background));

            dialog.setBackgroundDrawable(shape);
        }catch (Exception s){
            // Fallback used when the first attempt throws; it retries with a fixed radius of 25
            // and the same decoded background color.
            Drawable shape = new GradientDrawable(){

                public GradientDrawable getIns(int radius, String color) {
                    this.setCornerRadius(radius);
                    this.setColor(Color.parseColor(color));
                    return this;
                }
            }.getIns(25,decode(background));
            dialog.setBackgroundDrawable(shape);
        }


        // A transparent window background inset by 20 px leaves only the rounded dialog shape
        // visible.
        alert.getWindow().setBackgroundDrawable( new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 20));
    }

    private static void designTextViews() {
        title.setPadding(5, 10, 0, 50);
        title.setGravity(Gravity.LEFT);

        title.setTextSize(18);
        // The title color comes from the decoded textColorTitle string.
        title.setTextColor(Color.parseColor(decode(textColorTitle)));

        title.setLayoutParams(param());
        message.setLayoutParams(param());
        message.setGravity(Gravity.LEFT);
        message.setPadding(5, 10, 0, 50);
        message.setTextSize(16);
        message.setVerticalScrollBarEnabled(true);

        message.setTextColor(Color.parseColor(decode(textColormenssage)));
        buttonCancel.setTextSize(15);
        buttonCancel.setLayoutParams(button());
        buttonOk.setLayoutParams(button());
        buttonCancel.setGravity(Gravity.CENTER);
        buttonOk.setGravity(Gravity.CENTER);

        // Applies to both buttons, but OK's padding is replaced further down.
        buttonOk.setPadding(13, 13, 13, 13);
        buttonCancel.setPadding(13, 13, 13, 13);
        buttonCancel.setTextColor(Color.parseColor(decode(textColorButton)));
        buttonOk.setTextSize(15);
        // This overrides the earlier padding for OK: 20 px left, 30 px right, no vertical padding.
        buttonOk.setPadding(20, 0, 30, 0);
        buttonOk.setTextColor(Color.parseColor(decode(textColorButton)));
    }
}
