package com.muddzdev.styleabletoast;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the StyleableToast library (not served by any registry): shows a plain Toast with
 * the given text. The style and the Builder's colours are accepted and do not change the look.
 */
public class StyleableToast {
    private final Toast toast;

    private StyleableToast(Context context, String text) {
        toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
    }

    public static StyleableToast makeText(Context context, String text, int style) {
        return new StyleableToast(context, text);
    }

    public void show() {
        toast.show();
    }

    public static class Builder {
        private final Context context;
        private String text = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder textColor(int color) {
            return this;
        }

        public Builder backgroundColor(int color) {
            return this;
        }

        public void show() {
            new StyleableToast(context, text).show();
        }
    }
}
