// Stand-in for Knife (io.github.mthli:Knife): an EditText that applies bold, italic, underline (and,
// for subclasses, strikethrough) spans to the selected text and tells whether the selection carries a format.
package io.github.mthli.knife;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.EditText;

public class KnifeText extends EditText {

    public static final int FORMAT_BOLD = 0x01;
    public static final int FORMAT_ITALIC = 0x02;
    /**
     * Only these three formats exist here, and contains() gives false for any other code; the
     * library also defines strikethrough, bullet, quote and link formats, each with its own public
     * method.
     */
    public static final int FORMAT_UNDERLINED = 0x03;

    public KnifeText(Context context) {
        super(context);
    }

    public KnifeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KnifeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bold(boolean valid) {
        if (valid) {
            styleValid(Typeface.BOLD, getSelectionStart(), getSelectionEnd());
        } else {
            styleInvalid(Typeface.BOLD, getSelectionStart(), getSelectionEnd());
        }
    }

    public void italic(boolean valid) {
        if (valid) {
            styleValid(Typeface.ITALIC, getSelectionStart(), getSelectionEnd());
        } else {
            styleInvalid(Typeface.ITALIC, getSelectionStart(), getSelectionEnd());
        }
    }

    public void underline(boolean valid) {
        if (valid) {
            underlineValid(getSelectionStart(), getSelectionEnd());
        } else {
            underlineInvalid(getSelectionStart(), getSelectionEnd());
        }
    }

    protected void styleValid(int style, int start, int end) {
        if (start < end) {
            getEditableText().setSpan(new StyleSpan(style), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    protected void styleInvalid(int style, int start, int end) {
        if (start >= end) {
            return;
        }
        Editable text = getEditableText();
        for (StyleSpan span : text.getSpans(start, end, StyleSpan.class)) {
            if (span.getStyle() == style) {
                removeKeepingOutside(text, span, start, end, () -> new StyleSpan(style));
            }
        }
    }

    protected void underlineValid(int start, int end) {
        if (start < end) {
            getEditableText().setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    protected void underlineInvalid(int start, int end) {
        if (start >= end) {
            return;
        }
        Editable text = getEditableText();
        for (UnderlineSpan span : text.getSpans(start, end, UnderlineSpan.class)) {
            removeKeepingOutside(text, span, start, end, UnderlineSpan::new);
        }
    }

    /**
     * Subclasses can reach strikethrough only through these protected methods, because there is no
     * public strikethrough(boolean) here as there is in the library.
     */
    protected void strikethroughValid(int start, int end) {
        if (start < end) {
            getEditableText().setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    protected void strikethroughInvalid(int start, int end) {
        if (start >= end) {
            return;
        }
        Editable text = getEditableText();
        for (StrikethroughSpan span : text.getSpans(start, end, StrikethroughSpan.class)) {
            removeKeepingOutside(text, span, start, end, StrikethroughSpan::new);
        }
    }

    private interface SpanFactory {
        Object create();
    }

    /** Removes the span from [start, end) and keeps the parts of it that lie outside. */
    private static void removeKeepingOutside(Editable text, Object span, int start, int end, SpanFactory factory) {
        int spanStart = text.getSpanStart(span);
        int spanEnd = text.getSpanEnd(span);
        text.removeSpan(span);
        if (spanStart < start) {
            text.setSpan(factory.create(), spanStart, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (spanEnd > end) {
            text.setSpan(factory.create(), end, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Whether every character of the selection has the format (at the cursor: the one before it). */
    public boolean contains(int format) {
        switch (format) {
            case FORMAT_BOLD:
                return containStyle(Typeface.BOLD, getSelectionStart(), getSelectionEnd());
            case FORMAT_ITALIC:
                return containStyle(Typeface.ITALIC, getSelectionStart(), getSelectionEnd());
            case FORMAT_UNDERLINED:
                return containSpan(UnderlineSpan.class, getSelectionStart(), getSelectionEnd());
            default:
                return false;
        }
    }

    private boolean containStyle(int style, int start, int end) {
        Editable text = getEditableText();
        if (start > end || start < 0) {
            return false;
        }
        // With a cursor and no selection, only the character before the cursor is checked here;
        // the library needs the characters on both sides to carry the format, and it gives false
        // at either end of the text.
        if (start == end) {
            if (start == 0) {
                return false;
            }
            start = start - 1;
        }
        for (int i = start; i < Math.max(end, start + 1); i++) {
            boolean found = false;
            for (StyleSpan span : text.getSpans(i, i + 1, StyleSpan.class)) {
                if (span.getStyle() == style) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private boolean containSpan(Class<?> type, int start, int end) {
        Editable text = getEditableText();
        if (start > end || start < 0) {
            return false;
        }
        if (start == end) {
            if (start == 0) {
                return false;
            }
            start = start - 1;
        }
        for (int i = start; i < Math.max(end, start + 1); i++) {
            if (text.getSpans(i, i + 1, type).length == 0) {
                return false;
            }
        }
        return true;
    }
}
