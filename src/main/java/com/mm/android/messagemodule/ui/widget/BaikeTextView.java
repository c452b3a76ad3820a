/*
 * Draws justified text one character at a time. onMeasure calls measureHeight, which sets the
 * content width, normalizes the text, stores splitLines' result in lines and returns the line
 * count times (spacing + text size). onDraw refreshes paint, padding and spacing and hands that
 * stored list to drawLines, so drawing uses the split from the most recent measure pass. Each
 * LineInfo carries a per-character offset that drawLines subtracts after every glyph, which
 * stretches short lines and squeezes lines that keep an overflowing punctuation mark.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleResources;

import java.util.ArrayList;

public class BaikeTextView extends TextView {

    public Context context = null;
    public Paint paint = null;

    public int baikeTextHeight = 0;
    /**
     * This is the width lines are fitted to; it holds 1920 until measureHeight or onDraw sets it.
     */
    public int viewWidth = 1920;

    public String text = "";
    public float lineSpacing = 25.0f;
    /**
     * Subtracted from every baseline in drawLines, so -2 moves text 2px down.
     */
    public int lineOffset = -2;
    public float textSize = 0.0f;
    public int textColor = 0xffbbbbbb;
    public int textSizePx = 0;
    public int paddingLeft = 0;
    public int paddingRight = 0;

    /**
     * Filled by measureHeight and read by onDraw; it is null before the first measure.
     */
    private ArrayList<LineInfo> lines;

    public BaikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getWidth();

        text = getText().toString().trim();
        text = normalizeText(context, text);

        // normalizeText returns "" for a null context or empty input, and empty text falls back to
        // the standard TextView drawing.
        if (text == null || text.equals("")) {
            super.onDraw(canvas);
            return;
        }

        textSize = getTextSize();
        textSizePx = (int) textSize;
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        textColor = getCurrentTextColor();
        lineSpacing = getLineSpacing();
        paint.setTextSize(textSize);
        paint.setColor(textColor);

        drawLines(lines, text, canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = getMeasuredWidth();
        int measureHeight = measureHeight(measureWidth);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    private float getLineSpacing() {
        float ret = 0;
        // getLineSpacingExtra exists only from API 16, so older versions read a dimension resource
        // instead.
        if (Build.VERSION.SDK_INT >= 16) {
            ret = getLineSpacingExtra();
        } else {
            ret = getResources().getDimensionPixelSize(MessageModuleResources.dimen.message_module_dp_10);
        }
        return ret;
    }

    /**
     * Adds each character's width greedily until the total reaches viewWidth, then ends the line
     * by one of the bracket or punctuation rules below. Line numbers start at 1. Each offset is
     * (line width - viewWidth) divided by the number of gaps (end - start), so it is negative for
     * a short line.
     */
    public ArrayList<LineInfo> splitLines(String text) {
        ArrayList<LineInfo> lines = new ArrayList<LineInfo>();
        if (text == null || text.isEmpty()) {
            return lines;
        }

        int line = 0;
        int lineWidth = 0;
        int start = 0;
        int end = 0;
        char c;
        String str;
        int textLen = text.length();
        float charWidth = 0.0f;

        for (int i = 0; i < textLen; i++) {
            charWidth = 0.0f;
            c = text.charAt(i);
            str = String.valueOf(c);
            if (str != null && !str.isEmpty()) {
                charWidth = TextLayoutUtils.measureTextWidth(str, paint);
            }

            // A newline at the very start of a line, as in a blank line, is not a break here and
            // is measured like any other character.
            if (c == '\n' && start != i) {
                line++;
                end = i;
                addLine(start, end, line, 0f, lines);
                if (i == textLen - 1) {
                    break;
                }
                start = i + 1;
                lineWidth = 0;
                continue;
            }

            lineWidth += Math.ceil(charWidth);

            // The line counts as full once lineWidth reaches viewWidth.
            if (lineWidth < viewWidth) {
                if (i == textLen - 1) {
                    end = i;
                    line++;
                    addLine(start, end, line, 0f, lines);
                    break;
                }
                continue;
            }

            // The current character has overflowed; each branch decides whether it stays on this
            // line or starts the next one.
            line++;
            if (TextLayoutUtils.isOpeningBracket(c) && i > start) {
                // an opening bracket moves to the next line
                i--;
                // After the step back, end is the character before the bracket, and the loop's i++
                // revisits the bracket as the first character of the new line.
                end = i;
                // The width of start..end minus viewWidth is zero or negative, so drawLines widens
                // the gaps to fill the line.
                float offset = (lineWidth - (float) Math.ceil(charWidth) - viewWidth);
                offset = offset / (end - start);
                addLine(start, end, line, offset, lines);
                start = end + 1;
                lineWidth = 0;
            } else if (TextLayoutUtils.isClosingBracket(c)) {
                if (i == textLen - 1) {
                    end = i;
                    addLine(start, end, line, 0f, lines);
                    break;
                }

                // Reading i + 1 is in range because the last-character case returned above.
                char next = text.charAt(i + 1);
                // By operator precedence this reads (not ASCII punctuation AND not CJK
                // punctuation) OR opening bracket. The line then ends on the overflowing bracket,
                // and the zero-or-positive offset narrows the gaps.
                if (!TextLayoutUtils.isAsciiPunctuation(next) && !TextLayoutUtils.isCjkPunctuation(next)
                        || TextLayoutUtils.isOpeningBracket(next)) {
                    end = i;
                    float offset = lineWidth - viewWidth;
                    offset = offset / (end - start);
                    addLine(start, end, line, offset, lines);
                    start = end + 1;
                    lineWidth = 0;
                    continue;
                } else {
                    // punctuation following a closing bracket stays on the same line
                    String nextStr = String.valueOf(next);
                    if (nextStr != null && !nextStr.isEmpty()) {
                        // The following punctuation is pulled onto this line, and i++ skips it so
                        // it is not laid out twice.
                        charWidth = TextLayoutUtils.measureTextWidth(nextStr, paint);
                    }
                    end = i + 1;
                    i++;
                    float offset = (float) (lineWidth + Math.ceil(charWidth) - viewWidth);
                    offset = offset / (end - start);
                    addLine(start, end, line, offset, lines);
                    start = end + 1;
                    lineWidth = 0;
                }
            } else if (TextLayoutUtils.isAsciiPunctuation(c) || TextLayoutUtils.isCjkPunctuation(c)) {
                end = i;
                float punctuationCount = end - start;
                // If the overflowing punctuation is the line's only character there are no gaps,
                // so 1 avoids dividing by zero.
                if (punctuationCount == 0) {
                    punctuationCount = 1;
                }
                // The offset is zero or positive here because the overflowing punctuation is kept,
                // so the gaps shrink.
                float offset = (float) (lineWidth - viewWidth) / (punctuationCount);
                addLine(start, end, line, offset, lines);
                start = end + 1;
                lineWidth = 0;
            } else {
                // A single character wider than viewWidth gets a line of its own with no
                // adjustment.
                if (i == start) {
                    end = i;
                    addLine(start, end, line, 0f, lines);
                    start = end + 1;
                    lineWidth = 0;
                    continue;
                }

                char previous = text.charAt(i - 1);
                if (i - 1 > start && TextLayoutUtils.isOpeningBracket(previous)) {
                    // an opening bracket before the character moves with it to the next line
                    float previousWidth = 0.0f;
                    str = String.valueOf(previous);
                    if (str != null && !str.isEmpty()) {
                        previousWidth = TextLayoutUtils.measureTextWidth(str, paint);
                    }

                    // Backing up two lets the bracket and this character start the next line
                    // together.
                    i -= 2;
                    end = i;
                    float offset = lineWidth - (float) Math.ceil(charWidth) - (float) Math.ceil(previousWidth) - viewWidth;
                    offset = offset / (end - start);
                    addLine(start, end, line, offset, lines);
                    start = end + 1;
                    lineWidth = 0;
                } else {
                    i--;
                    end = i;
                    // Example: with viewWidth 100, ten 10px characters from index 0 reach 100 at i
                    // = 9. i becomes 8 and offset = (100 - 10 - 100) / 8 = -1.25, so nine
                    // characters plus eight 1.25px gaps fill exactly 100.
                    float offset = lineWidth - (float) Math.ceil(charWidth) - viewWidth;
                    offset = offset / (end - start);
                    addLine(start, end, line, offset, lines);
                    start = end + 1;
                    lineWidth = 0;
                }
            }

            if (i == textLen - 1) {
                break;
            }
        }
        return lines;
    }

    private int measureHeight(int measureWidth) {
        viewWidth = measureWidth - getPaddingLeft() - getPaddingRight();

        textSize = getTextSize();
        lineSpacing = getLineSpacing();
        if (paint == null) {
            paint = new Paint();
        }
        paint.setTextSize(getTextSize());

        text = getText().toString().trim();
        text = normalizeText(context, text);
        lines = splitLines(text);
        return (int) (lines.size() * (lineSpacing + textSize));
    }

    public void addLine(int start, int end, int line, float width, ArrayList<LineInfo> lines) {
        if (lines == null) {
            return;
        }
        LineInfo info = new LineInfo();
        info.setLineIndex(line);
        info.setStart(start);
        info.setEnd(end);
        info.setWidth(width);
        lines.add(info);
    }

    /**
     * Holds inclusive start and end indices into the normalized text, the 1-based line number and
     * the per-gap spacing adjustment.
     */
    public static class LineInfo {
        private int start;
        private int end;
        private int lineIndex;
        private float width;

        public void setStart(int start) {
            this.start = start;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setLineIndex(int lineIndex) {
            this.lineIndex = lineIndex;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public int getLineIndex() {
            return lineIndex;
        }

        public float getWidth2() {
            return width;
        }
    }

    /**
     * Draws each stored line starting at x = paddingLeft and moves right by each glyph's width
     * minus the line's offset; the baseline y grows with lineIndex. Lines whose range is reversed
     * or runs past the text are skipped.
     */
    public void drawLines(ArrayList<LineInfo> lines, String text, Canvas canvas) {
        if (lines == null || canvas == null || text == null || text.equals("")) {
            return;
        }
        LineInfo line = null;
        int start = 0;
        int end = 0;
        int lineIndex = 0;
        float width = 0.0f;
        char c;
        String str;
        float drawX = 0;
        float drawY = 0;

        for (int i = 0; i < lines.size(); i++) {
            line = lines.get(i);
            start = line.getStart();
            end = line.getEnd();
            width = line.getWidth2();
            lineIndex = line.getLineIndex();
            if (i > 0 && i == lines.size() - 1) {
                // This is set only when there are two or more lines. For example, a last lineIndex
                // of 3 with spacing 25 and text size 30 gives 165.
                baikeTextHeight = (int) (lineIndex * (lineSpacing + textSize));
            }
            if (start > end || end > text.length() - 1) {
                continue;
            }
            drawX = 0;
            for (int k = start; k <= end; k++) {
                c = text.charAt(k);
                str = String.valueOf(c);
                if (str == null || str.equals("")) {
                    continue;
                }

                if (c == '\n') {
                    // The newline that ends a line is drawn as empty text, so it moves x only by
                    // the offset.
                    str = "";
                }

                if (k > end) {
                    break;
                }

                if (k >= start && k <= end && lineIndex >= 1) {
                    drawY = textSizePx * lineIndex - lineOffset + (lineIndex - 1) * lineSpacing;
                    canvas.drawText(str, drawX + paddingLeft, drawY, paint);
                    drawX = drawX + TextLayoutUtils.measureTextWidth(str, paint) - width;
                }
            }
        }
    }

    public int getBaikeTextHeight() {
        return baikeTextHeight;
    }

    public String normalizeText(Context context, String inputText) {
        if (context == null || inputText == null || inputText.equals("")) {
            return "";
        }

        return TextLayoutUtils.normalizeSpaces(inputText);
    }
}
