/*
 * Builds a vertical form that shows one annotation's properties as label-and-value rows and lets
 * the user edit them. Each row appears only when the annotation's capability flags or subtype call
 * for it. All labels are measured first so that every row's label column shares one width. The
 * color, icon, border width, font size and line head rows open pickers or dialogs, and these write
 * their result back into the row's widget or paint. The edited values are read back through the
 * getters, and each getter expects the field for its row to have been built. The color paints
 * double as what the swatches draw and what getArgb and getInnerArgb return, and the opacity
 * slider and color callbacks rewrite their alpha.
 */
package app.pdf.interaction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import annotation.Annotation2;
import annotation.FreeTextAnnotation;
import annotation.IconBitmapCache;
import annotation.LineAnnotation;
import annotation.TextAnnotation;
import annotation.UnknownAnnotation;
import app.dialog.ColorPickerDialog;
import app.dialog.ColorWheel;
import app.resources2.UiStrings;
import app.util3.DebugLog;
import app.util3.GeometryUtil;
import app.util3.GraphicsUtil;
import app.util3.ResultCallback;
import udk.android.reader.env.LibConfiguration;
import udk.android.util.SystemUtil;

/**
 * Form for editing the properties of an annotation.
 */
public class AnnotationPropertyView extends LinearLayout {

    /**
     * Widget fields stay null when their row is not built for this annotation. Code that reads
     * them, including the getters below, must only run for annotations whose row exists.
     */
    public EditText subjectField;
    public EditText authorField;
    public View colorSwatch;
    public View innerColorSwatch;
    public CheckBox hasInnerCheck;
    public SeekBar opacitySeek;
    public EditText borderWidthField;
    public EditText fontSizeField;
    public EditText startHeadField;
    public EditText endHeadField;
    public CheckBox lockCheck;
    public TextView iconNameView;
    public ImageView iconImageView;
    /**
     * Holds the edited main color. The swatch draws it and getArgb returns it. It is created only
     * when the annotation reports its color as usable.
     */
    public Paint colorPaint;
    /**
     * Holds the edited fill color. It is created only when the annotation reports an inner color
     * as usable. The inner swatch draws it and getInnerArgb returns it.
     */
    public Paint innerColorPaint;
    /**
     * Draws a checkerboard under each swatch so that a translucent color visibly differs from an
     * opaque one.
     */
    public Paint gridPaint;
    /**
     * Spacing in pixels, converted from 5dp, used around the form and between rows.
     */
    public int padding;

    /**
     * Builds the rows in a fixed top-to-bottom order: subject, author, color, inner color,
     * opacity, icon, border width, font size, line heads, lock, dates. The shared label width must
     * be known before the first row is created, so measuring comes first.
     */
    public AnnotationPropertyView(Context context, final Annotation2 annotation) {
        super(context);
        padding = SystemUtil.dipToPixel(context, 5);
        if (annotation.isColorUsable()) {
            colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            colorPaint.setColor(annotation.getArgb());
        }
        if (annotation.isInnerColorUsable()) {
            innerColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            innerColorPaint.setColor(annotation.getInnerArgb());
        }
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The checkerboard cells are 10dp and alternate between white and light gray.
        gridPaint.setShader(GraphicsUtil.createGridPatternShader(Color.WHITE, 0xFFDDDDDD, SystemUtil.dipToPixel(context, 10)));

        setOrientation(VERTICAL);
        setPadding(padding, padding, padding, padding);

        // This single TextView first supplies the paint used to measure all labels and then
        // becomes the subject row's label. The variable is later reassigned for the following
        // rows, and its last value also sets the swatch size.
        TextView labelView = new TextView(context);
        int largestWidth = 0;
        {
            // The conditions here mirror those that decide which rows get built. A row added
            // without its label here could get a label wider than the shared column.
            ArrayList<String> labels = new ArrayList<String>();
            labels.add(UiStrings.SUBJECT);
            labels.add(UiStrings.AUTHOR);
            // Color
            if (annotation.isColorUsable()) {
                labels.add(UiStrings.COLOR);
            }
            // Inner color
            if (annotation.isInnerColorUsable()) {
                labels.add(UiStrings.INNER_COLOR);
            }
            labels.add(UiStrings.OPACITY);
            // Icon
            if (annotation instanceof TextAnnotation) {
                labels.add(UiStrings.ICON);
            }
            if (annotation.isBorderWidthUsable()) {
                labels.add(UiStrings.BORDER_WIDTH);
            }
            // Font size 
            if (annotation instanceof FreeTextAnnotation) {
                labels.add(UiStrings.FONT_SIZE);
            }
            // Line head type
            if (annotation instanceof LineAnnotation) {
                labels.add(UiStrings.START);
                labels.add(UiStrings.END);
            }
            // Lock
            if (annotation.isScaleAdjustable() || annotation.isPositionAdjustable()) {
                labels.add(UiStrings.LOCK);
            }
            labels.add(UiStrings.MODIFIED_DATE);
            labels.add(UiStrings.CREATED_DATE);

            // Measures each label with the default TextView paint, which the later label views
            // also use, and keeps the widest.
            for (String label : labels) {
                int width = (int) labelView.getPaint().measureText(label);
                if (width > largestWidth) {
                    largestWidth = width;
                }
            }
        }
        // Adds padding on both sides of the widest label. For example, with a widest label of 80px
        // and padding of 10px (5dp at density 2), the column is 100px.
        largestWidth = largestWidth + padding * 2;

        { // Subject
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            labelView.setText(UiStrings.SUBJECT);
            labelView.setLayoutParams(new LinearLayout.LayoutParams(largestWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            layout.addView(labelView);

            subjectField = new EditText(context);
            subjectField.setText(annotation.getSubject());
            subjectField.setSingleLine(true);
            subjectField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(subjectField);

            addView(layout);
        }
        { // Author
            LinearLayout layout = new LinearLayout(context);
            // The author row is always built, so getAuthor works even when the row is hidden by
            // configuration.
            layout.setVisibility(LibConfiguration.ANNOTATION_AUTHOR_VISIBLE ? VISIBLE : GONE);
            layout.setPadding(0, padding, 0, 0);
            layout.setOrientation(HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            labelView = new TextView(context);
            labelView.setText(UiStrings.AUTHOR);
            labelView.setLayoutParams(new LinearLayout.LayoutParams(largestWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            layout.addView(labelView);

            authorField = new EditText(context);
            authorField.setText(annotation.getAuthor());
            authorField.setSingleLine(true);
            // Removing focusability makes the field read-only while still showing the stored
            // author.
            if (LibConfiguration.USE_COLLABORATION || !LibConfiguration.ANNOTATION_AUTHOR_EDITABLE) {
                authorField.setFocusable(false);
                authorField.setFocusableInTouchMode(false);
            }
            authorField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(authorField);

            addView(layout);
        }

        // The swatch size comes from the label text size, and the cast applies before multiplying.
        // A 28px text size gives a 112x56px swatch.
        final int dw = (int) labelView.getTextSize() * 4;
        final int dh = (int) labelView.getTextSize() * 2;

        // Color
        if (annotation.isColorUsable()) {
            LinearLayout layout = new LinearLayout(context);
            layout.setPadding(0, padding, 0, 0);
            layout.setOrientation(HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            labelView = new TextView(context);
            labelView.setText(UiStrings.COLOR);
            labelView.setLayoutParams(new LinearLayout.LayoutParams(largestWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(labelView);

            // Redraws from colorPaint on each invalidate, so callers only need to change the paint
            // and invalidate the swatch.
            colorSwatch = new View(context) {
                @Override
                public void onDraw(Canvas canvas) {
                    RectF rect = new RectF(0, 0, dw, dh);
                    // The checkerboard is painted first so that a translucent color shows it
                    // through. Its corner radius is one pixel larger than the color's.
                    canvas.drawRoundRect(rect, SystemUtil.dipToPixel(context, 5) + 1, SystemUtil.dipToPixel(context, 5) + 1, gridPaint);
                    canvas.drawRoundRect(rect, SystemUtil.dipToPixel(context, 5), SystemUtil.dipToPixel(context, 5), colorPaint);
                }
            };
            // Opens the color picker through a separate listener, whose callback also syncs the
            // inner color's alpha and the icon bitmap.
            colorSwatch.setOnClickListener(new ColorButtonClickListener(this, context, annotation, UiStrings.CHOOSE_COLOR));
            colorSwatch.setLayoutParams(new LinearLayout.LayoutParams(dw, dh));
            layout.addView(colorSwatch);

            addView(layout);
        }
        // Inner color
        if (annotation.isInnerColorUsable()) {
            LinearLayout layout = new LinearLayout(context);
            layout.setPadding(0, padding, 0, 0);
            layout.setOrientation(HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            labelView = new TextView(context);
            labelView.setText(UiStrings.INNER_COLOR);
            labelView.setLayoutParams(new LinearLayout.LayoutParams(largestWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(labelView);

            innerColorSwatch = new View(context) {
                @Override
                public void onDraw(Canvas canvas) {
                    RectF rect = new RectF(0, 0, dw, dh);
                    canvas.drawRoundRect(rect, SystemUtil.dipToPixel(context, 5) + 1, SystemUtil.dipToPixel(context, 5) + 1, gridPaint);
                    canvas.drawRoundRect(rect, SystemUtil.dipToPixel(context, 5), SystemUtil.dipToPixel(context, 5), innerColorPaint);
                }
            };
            // The swatch is hidden when the annotation has no fill, matching the "none" checkbox
            // set below.
            innerColorSwatch.setVisibility(annotation.isHasInnerArgb() ? View.VISIBLE : View.GONE);
            innerColorSwatch.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Starts the picker from the current fill color and its alpha. Unlike the main
                    // color picker, a change here touches only the inner paint and swatch.
                    ColorPickerDialog.buildAndShow(context, innerColorPaint.getColor(), new ColorWheel.OnColorChangedListener() {

                        @Override
                        public void colorChanged(int color) {
                            innerColorPaint.setColor(color);
                            innerColorSwatch.invalidate();
                        }
                    }, UiStrings.CHOOSE_COLOR, UiStrings.CONFIRM, LibConfiguration.getColorPickerConfigurationFile(context), false, GeometryUtil.getAlpha(innerColorPaint.getColor()));
                }
            });
            innerColorSwatch.setLayoutParams(new LinearLayout.LayoutParams(dw, dh));
            layout.addView(innerColorSwatch);

            hasInnerCheck = new CheckBox(context);
            // A checked box means "no inner color", so it holds the inverse of isHasInnerArgb.
            // Checking it hides the swatch, and unchecking it shows the swatch again.
            hasInnerCheck.setChecked(!annotation.isHasInnerArgb());
            hasInnerCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    innerColorSwatch.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                }
            });
            layout.addView(hasInnerCheck, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView noneView = new TextView(context);
            noneView.setText(UiStrings.NONE);
            layout.addView(noneView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            addView(layout);
        }
        // Opacity
        addOpacityRow(context, largestWidth, annotation);
        // Icon
        addIconRow(context, largestWidth, annotation);
        // Border width
        addBorderWidthRow(context, largestWidth, annotation);
        // Font size
        addFontSizeRow(context, largestWidth, annotation);
        // Line head type
        addHeadRows(context, largestWidth, annotation);
        // Lock
        addLockRow(context, largestWidth, annotation);
        // Dates
        addDateRows(context, largestWidth, annotation);

        // Adds an empty padding-sized view as spacing below the last row.
        View paddingView = new View(context);
        paddingView.setLayoutParams(new LinearLayout.LayoutParams(padding, padding));
        addView(paddingView);

        // Hides the soft keyboard in a posted task, which runs after the constructor returns.
        // Otherwise the subject field, as the first editable field, could leave the keyboard open
        // when the form appears.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                SystemUtil.hideSoftInput(subjectField, null);
            }
        }, 10);
    }

    /**
     * Unknown annotations get no opacity row, so opacitySeek stays null for them and getOpacity
     * must not be called.
     */
    private void addOpacityRow(Context context, int largestWidth, final Annotation2 annotation) {
        if (annotation instanceof UnknownAnnotation) {
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(0, padding, 0, 0);
        layout.setOrientation(HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView labelView = new TextView(context);
        labelView.setText(UiStrings.OPACITY);
        labelView.setLayoutParams(new LinearLayout.LayoutParams(largestWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
        layout.addView(labelView);

        opacitySeek = new SeekBar(context);
        // The slider works directly in the 0 to 255 alpha range and starts at the annotation's
        // current alpha.
        opacitySeek.setMax(255);
        opacitySeek.setProgress(annotation.getAlpha());
        opacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user change the swatches, so changing progress from code does
                // not rewrite the paints.
                if (!fromUser) {
                    return;
                }
                // Writes the slider value as the alpha of each color that exists. Each paint keeps
                // its RGB, and both swatches redraw, so getArgb and getInnerArgb then return the
                // new opacity.
                if (annotation.isColorUsable() && colorSwatch != null) {
                    colorPaint.setColor(GeometryUtil.applyAlpha(colorPaint.getColor(), opacitySeek.getProgress()));
                    colorSwatch.invalidate();
                }
                if (annotation.isInnerColorUsable() && innerColorSwatch != null) {
                    innerColorPaint.setColor(GeometryUtil.applyAlpha(innerColorPaint.getColor(), opacitySeek.getProgress()));
                    innerColorSwatch.invalidate();
                }
            }
        });
        opacitySeek.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(opacitySeek);

        addView(layout);
    }

    /**
     * Only for text annotations. This method reads colorPaint, so it relies on such annotations
     * reporting their color as usable.
     */
    private void addIconRow(final Context context, int largestWidth, final Annotation2 annotation) {
        if (annotation instanceof TextAnnotation) {
            final TextAnnotation textAnnotation = (TextAnnotation) annotation;
            LinearLayout layout = new LinearLayout(context);
            // Uses double top padding and single bottom padding, giving the icon row more space
            // than the plain rows.
            layout.setPadding(0, padding * 2, 0, padding);
            layout.setOrientation(HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView labelView = new TextView(context);
            labelView.setText(UiStrings.ICON);
            labelView.setLayoutParams(new LinearLayout.LayoutParams(largestWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(labelView);

            iconImageView = new ImageView(context);
            iconImageView.setImageBitmap(IconBitmapCache.getInstance().getColorApplyedBitmapForTextAnnotation(textAnnotation.getName(), colorPaint.getColor()));
            iconImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(iconImageView);

            iconNameView = new TextView(context);
            iconNameView.setPadding(padding, 0, 0, 0);
            iconNameView.setText(textAnnotation.getName());
            iconNameView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(iconNameView);

            addView(layout);

            // Lists every name in TextAnnotation.NAMES. The chosen name replaces the label text,
            // and the icon is redrawn in the current main color. getIconName later returns that
            // label text.
            final Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setItems(TextAnnotation.NAMES, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String value = TextAnnotation.NAMES[which];
                            iconNameView.setText(value);
                            iconImageView.setImageBitmap(IconBitmapCache.getInstance().getColorApplyedBitmapForTextAnnotation(value, colorPaint.getColor()));
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            };
            // The whole row is clickable, not just the image, so tapping the label or the name
            // also opens the icon list.
            layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    runnable.run();
                }
            });
        }
    }

    /**
     * The field is filled as text from the annotation's border width and can only change through
     * the picker list. getBorderWidth parses it back.
     */
    private void addBorderWidthRow(final Context context, int largestWidth, final Annotation2 annotation) {
        if (annotation.isBorderWidthUsable()) {
            LinearLayout layout = new LinearLayout(context);
            layout.setPadding(0, padding, 0, 0);
            layout.setOrientation(HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView labelView = new TextView(context);
            labelView.setText(UiStrings.BORDER_WIDTH);
            labelView.setLayoutParams(new LinearLayout.LayoutParams(largestWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            layout.addView(labelView);

            borderWidthField = new EditText(context);
            // Making the field non-focusable stops the keyboard from opening, so a tap goes to the
            // click listener.
            borderWidthField.setFocusable(false);
            borderWidthField.setFocusableInTouchMode(false);
            borderWidthField.setText("" + annotation.getBorderWidth());
            borderWidthField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(borderWidthField);

            addView(layout);

            borderWidthField.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only free text annotations get "0.0" among the choices.
                    uiPickBorderWidth(context, annotation instanceof FreeTextAnnotation, new ResultCallback<String>() {

                        @Override
                        public void work(String value) {
                            borderWidthField.setText(value);
                        }
                    });
                }
            });
        }
    }

    /**
     * Only free text annotations get this row. The field can only take values from the fixed list,
     * and getFontSize parses them back.
     */
    private void addFontSizeRow(final Context context, int largestWidth, final Annotation2 annotation) {
        if (annotation instanceof FreeTextAnnotation) {
            final FreeTextAnnotation freeTextAnnotation = (FreeTextAnnotation) annotation;
            LinearLayout layout = new LinearLayout(context);
            layout.setPadding(0, padding, 0, 0);
            layout.setOrientation(HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView labelView = new TextView(context);
            labelView.setText(UiStrings.FONT_SIZE);
            labelView.setLayoutParams(new LinearLayout.LayoutParams(largestWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            layout.addView(labelView);

            fontSizeField = new EditText(context);
            fontSizeField.setFocusable(false);
            fontSizeField.setFocusableInTouchMode(false);
            fontSizeField.setText("" + freeTextAnnotation.getFontSize());
            fontSizeField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(fontSizeField);

            addView(layout);

            fontSizeField.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Offers 25 sizes from 6.0 to 30.0 in steps of 1, written in the same form
                    // that Float.parseFloat reads in getFontSize.
                    final String[] items = new String[]{"6.0", "7.0", "8.0", "9.0", "10.0", "11.0", "12.0", "13.0", "14.0", "15.0", "16.0"
                        , "17.0", "18.0", "19.0", "20.0", "21.0", "22.0", "23.0", "24.0", "25.0", "26.0", "27.0", "28.0", "29.0", "30.0"};

                    new AlertDialog.Builder(context)
                            .setTitle(UiStrings.FONT_SIZE)
                            .setItems(items, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    fontSizeField.setText(items[which]);
                                }
                            })
                            .show();
                }
            });
        }
    }

    /**
     * Builds start and end head rows for line annotations. Each field shows a display name, and
     * getStartHeadType or getEndHeadType converts it back with displayNameToHeadType.
     */
    private void addHeadRows(final Context context, int largestWidth, final Annotation2 annotation) {
        if (annotation instanceof LineAnnotation) {
            final LineAnnotation lineAnnotation = (LineAnnotation) annotation;
            { // Start
                LinearLayout layout = new LinearLayout(context);
                layout.setPadding(0, padding * 2, 0, padding);
                layout.setOrientation(HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView labelView = new TextView(context);
                labelView.setText(UiStrings.START);
                labelView.setLayoutParams(new LinearLayout.LayoutParams(largestWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
                layout.addView(labelView);

                startHeadField = new EditText(context);
                startHeadField.setFocusable(false);
                startHeadField.setFocusableInTouchMode(false);
                // Shows the display name, not the stored head type, so the two LineAnnotation
                // conversions must stay inverse for the value to round-trip.
                startHeadField.setText(LineAnnotation.headTypeToDisplayName(lineAnnotation.getStartHeadType()));
                startHeadField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                layout.addView(startHeadField);

                addView(layout);

                startHeadField.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Offers the display names of four head types. The picked name is stored
                        // in the field as is.
                        final String[] items = new String[]{LineAnnotation.headTypeToDisplayName("OpenArrow"),
                            LineAnnotation.headTypeToDisplayName("Circle"),
                            LineAnnotation.headTypeToDisplayName("Square"),
                            LineAnnotation.headTypeToDisplayName("None"),};

                        new AlertDialog.Builder(context)
                                .setTitle(UiStrings.START)
                                .setItems(items, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startHeadField.setText(items[which]);
                                    }
                                })
                                .show();
                    }
                });
            }
            { // End
                LinearLayout layout = new LinearLayout(context);
                layout.setPadding(0, padding * 2, 0, padding);
                layout.setOrientation(HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView labelView = new TextView(context);
                labelView.setText(UiStrings.END);
                labelView.setLayoutParams(new LinearLayout.LayoutParams(largestWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
                layout.addView(labelView);

                endHeadField = new EditText(context);
                endHeadField.setFocusable(false);
                endHeadField.setFocusableInTouchMode(false);
                endHeadField.setText(LineAnnotation.headTypeToDisplayName(lineAnnotation.getEndHeadType()));
                endHeadField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                layout.addView(endHeadField);

                addView(layout);

                endHeadField.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        final String[] items = new String[]{LineAnnotation.headTypeToDisplayName("OpenArrow"),
                            LineAnnotation.headTypeToDisplayName("Circle"),
                            LineAnnotation.headTypeToDisplayName("Square"),
                            LineAnnotation.headTypeToDisplayName("None"),};

                        new AlertDialog.Builder(context)
                                .setTitle(UiStrings.END)
                                .setItems(items, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        endHeadField.setText(items[which]);
                                    }
                                })
                                .show();
                    }
                });
            }
        }
    }

    /**
     * The lock checkbox appears only when the annotation can be moved or resized. Otherwise
     * lockCheck stays null and isLocked must not be called.
     */
    private void addLockRow(Context context, int largestWidth, Annotation2 annotation) {
        if (annotation.isScaleAdjustable() || annotation.isPositionAdjustable()) {
            LinearLayout layout = new LinearLayout(context);
            layout.setPadding(0, padding, 0, 0);
            layout.setOrientation(HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView labelView = new TextView(context);
            labelView.setText(UiStrings.LOCK);
            labelView.setLayoutParams(new LinearLayout.LayoutParams(largestWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            layout.addView(labelView);

            lockCheck = new CheckBox(context);
            lockCheck.setChecked(annotation.isLocked());
            layout.addView(lockCheck, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            labelView = new TextView(context);
            labelView.setText(UiStrings.LOCK_POSITION_AND_SCALE);
            labelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(labelView);

            addView(layout);
        }
    }

    /**
     * Creates two read-only rows, created date first and then modified date, with text formatted
     * by the annotation.
     */
    private void addDateRows(Context context, int largestWidth, Annotation2 annotation) {
        {
            LinearLayout layout = new LinearLayout(context);
            layout.setPadding(0, padding * 2, 0, padding);
            layout.setOrientation(HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView labelView = new TextView(context);
            labelView.setText(UiStrings.CREATED_DATE);
            labelView.setLayoutParams(new LinearLayout.LayoutParams(largestWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            layout.addView(labelView);

            TextView valueView = new TextView(context);
            valueView.setText(annotation.getFormattedCreationDate());
            valueView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(valueView);

            addView(layout);
        }
        {
            LinearLayout layout = new LinearLayout(context);
            layout.setPadding(0, padding * 2, 0, padding);
            layout.setOrientation(HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView labelView = new TextView(context);
            labelView.setText(UiStrings.MODIFIED_DATE);
            labelView.setLayoutParams(new LinearLayout.LayoutParams(largestWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            layout.addView(labelView);

            TextView valueView = new TextView(context);
            valueView.setText(annotation.getFormattedModDate());
            valueView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(valueView);

            addView(layout);
        }
    }

    // Accessors used by the color picker listeners.

    public static Paint getColorPaint(AnnotationPropertyView view) {
        // Returns null when the annotation's color is not usable, as the paint is then never
        // created.
        return view.colorPaint;
    }

    public static Paint getInnerColorPaint(AnnotationPropertyView view) {
        return view.innerColorPaint;
    }

    public static View getColorSwatch(AnnotationPropertyView view) {
        // Returns null when no color row was built.
        return view.colorSwatch;
    }

    public static View getInnerColorSwatch(AnnotationPropertyView view) {
        // Returns null when no inner color row was built. ColorPickerCallback checks for this
        // before use.
        return view.innerColorSwatch;
    }

    public static ImageView getIconImageView(AnnotationPropertyView view) {
        // Returns null for annotations other than text annotations.
        return view.iconImageView;
    }

    public static TextView getIconNameView(AnnotationPropertyView view) {
        return view.iconNameView;
    }

    /**
     * Returns the main color, including any alpha from the picker or opacity slider.
     */
    public int getArgb() {
        return colorPaint.getColor();
    }

    /**
     * Returns the fill color, including any alpha set by the opacity slider or synced by the main
     * color picker.
     */
    public int getInnerArgb() {
        return innerColorPaint.getColor();
    }

    public String getSubject() {
        return subjectField.getText().toString();
    }

    public String getAuthor() {
        return authorField.getText().toString();
    }

    /**
     * Inverts the "none" checkbox, so an unchecked box means the annotation has an inner color.
     */
    public boolean isHasInnerArgb() {
        return !hasInnerCheck.isChecked();
    }

    /**
     * Returns the slider value as an alpha from 0 to 255.
     */
    public int getOpacity() {
        return opacitySeek.getProgress();
    }

    /**
     * Parses the chosen size. If parsing fails, the error is logged and 12 is returned. This also
     * happens without a font size row, because the resulting NullPointerException is caught too.
     */
    public float getFontSize() {
        try {
            return Float.parseFloat(fontSizeField.getText().toString());
        } catch (Exception e) {
            DebugLog.e(e);
        }
        return 12f;
    }

    /**
     * Parses the chosen width and falls back to 1 after logging a failure. As with font size, a
     * missing row also ends in the fallback.
     */
    public float getBorderWidth() {
        try {
            return Float.parseFloat(borderWidthField.getText().toString());
        } catch (Exception e) {
            DebugLog.e(e);
        }
        return 1f;
    }

    public boolean isLocked() {
        return lockCheck.isChecked();
    }

    /**
     * Maps the shown display name back to the stored head type.
     */
    public String getStartHeadType() {
        return LineAnnotation.displayNameToHeadType(startHeadField.getText().toString());
    }

    public String getEndHeadType() {
        return LineAnnotation.displayNameToHeadType(endHeadField.getText().toString());
    }

    public String getIconName() {
        return iconNameView.getText().toString();
    }

    /**
     * Shows a list of border widths and hands the picked text to the callback. Nothing is sent if
     * the dialog is dismissed. The method is static, so other screens can reuse it.
     */
    public static void uiPickBorderWidth(final Context context, boolean zeroValueEnabled, final ResultCallback<String> callback) {

        final String[] values;
        // With zero enabled the list has 23 entries, starting at "0.0". Without it there are 22,
        // starting at "0.3".
        if (zeroValueEnabled) {
            values = new String[]{"0.0", "0.3", "0.5", "1.0", "2.0", "3.0", "4.0", "5.0", "6.0", "7.0", "8.0", "9.0", "10.0"
                , "11.0", "12.0", "13.0", "14.0", "15.0", "16.0", "17.0", "18.0", "19.0", "20.0"};
        } else {
            values = new String[]{"0.3", "0.5", "1.0", "2.0", "3.0", "4.0", "5.0", "6.0", "7.0", "8.0", "9.0", "10.0"
                , "11.0", "12.0", "13.0", "14.0", "15.0", "16.0", "17.0", "18.0", "19.0", "20.0"};
        }

        new AlertDialog.Builder(context)
                .setTitle(UiStrings.BORDER_WIDTH)
                .setItems(values, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.work(values[which]);
                    }
                })
                .show();
    }
}
