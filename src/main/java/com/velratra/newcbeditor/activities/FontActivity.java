/*
 * Lets the user type text, choose a font from a grid and a color from a picker, then renders that
 * text into a bitmap and hands it back through static fields of GlobalData. onCreate looks up the
 * views, then initView wires the listeners, restores a previous edit when GlobalData.EDIT_FLAG is
 * set, and fills the font grid from font_array. Tapping a grid cell loads the lowercased font name
 * plus ".ttf" from assets and records the name in GlobalData.FONT_EFFECT, and the color dialog's
 * OK button records GlobalData.COLOR. The done button stores the text, the bitmap drawable and
 * flags in GlobalData, then either finishes or starts MainActivity depending on GlobalData.FLAG,
 * which onBackPressed also checks.
 */
package com.velratra.newcbeditor.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velratra.newcbeditor.R;
import com.velratra.newcbeditor.adapter.FontAdapter;
import com.velratra.newcbeditor.common.GlobalData;
import com.velratra.newcbeditor.model.FontModel;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;

public class FontActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText etText;
    private LinearLayout lnFontcolor;
    private ImageView imgMore;
    private ImageView imgColor, imgDone;
    /**
     * Uses a three-column grid layout manager, set in findViews.
     */
    private RecyclerView rlFont;
    private Toolbar mToolbar;
    /**
     * Set to true in onResume and back to false in onStop and onDestroy.
     */
    private boolean isInForeGround;
    private FontAdapter fontAdapter;
    /**
     * Rebuilt in initView with one FontModel per font_array entry in the same order, so an adapter
     * position indexes both.
     */
    private ArrayList<FontModel> list = new ArrayList<>();
    /**
     * Asset base names, lowercased and suffixed with ".ttf" when loaded, so each needs an asset
     * file under its lowercased name or Typeface.createFromAsset fails.
     */
    private String[] font_array = {"1", "6", "ardina_script", "beyondwonderland", "C", "coventry_garden_nf", "font3", "font6", "font10", "font16", "font20", "g", "h", "h2", "h3", "h6", "h7", "h8", "h15", "h18", "h19", "h20", "m", "o", "saman", "variane", "youmurdererbb"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font);
        findViews();
        initView();
    }

    private void findViews() {
        etText = (EditText) findViewById(R.id.et_text);
        mToolbar = findViewById(R.id.toolbar_top);
        lnFontcolor = (LinearLayout) findViewById(R.id.ll_font_color);
        imgColor = (ImageView) findViewById(R.id.iv_color);
        imgDone = (ImageView) findViewById(R.id.iv_done);
        imgMore = (ImageView) findViewById(R.id.iv_more);
        rlFont = (RecyclerView) findViewById(R.id.rv_font);
        final GridLayoutManager manager = new GridLayoutManager(FontActivity.this, 3);
        rlFont.setLayoutManager(manager);
        // Sizes the grid to GlobalData.screenHeight minus the toolbar and color strip heights as
        // they read at this point in onCreate.
        rlFont.getLayoutParams().height = GlobalData.screenHeight - mToolbar.getHeight() - lnFontcolor.getHeight();
        etText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the soft keyboard when the user presses the keyboard's Done action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Returning false leaves the IME action to the default handling after the keyboard
                // is hidden.
                return false;
            }
        });
    }

    private void initView() {
        imgColor.setOnClickListener(this);
        imgDone.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        // The flag is cleared first, so a saved edit is restored only on the first open after it
        // was set.
        if (GlobalData.EDIT_FLAG) {
            GlobalData.EDIT_FLAG = false;
            etText.setText(GlobalData.EDIT_TEXT);
            // Puts the cursor after the last character, for example at 5 for "Hello".
            int position = GlobalData.EDIT_TEXT.length();
            etText.setSelection(position);
            // FONT_EFFECT holds the lowercased name stored by the grid click, so this rebuilds the
            // same asset path that was used then.
            Typeface typeface = Typeface.createFromAsset(getAssets(), GlobalData.FONT_EFFECT + ".ttf");
            etText.setTypeface(typeface);
            etText.setTextColor(GlobalData.COLOR);
        }
        etText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });
        // Clearing first stops the list from doubling if initView runs again on this instance.
        list.clear();
        for (int i = 0; i < font_array.length; i++) {
            FontModel fontModel = new FontModel();
            fontModel.setFont_name(font_array[i]);
            list.add(fontModel);
        }
        fontAdapter = new FontAdapter(FontActivity.this, list);
        rlFont.setAdapter(fontAdapter);
        fontAdapter.setEventListener(new FontAdapter.EventListener() {
            @Override
            public void onItemViewClicked(int position) {
                // The position comes from the adapter built over list, which mirrors font_array
                // index for index.
                GlobalData.FONT_EFFECT = font_array[position].toLowerCase();
                Typeface typeface = Typeface.createFromAsset(getAssets(), font_array[position].toLowerCase() + ".ttf");
                etText.setTypeface(typeface);
            }

            @Override
            public void onDeleteMember(int id) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == imgColor) {
            // Builds a flower-style color wheel dialog with density 12.
            ColorPickerDialogBuilder
                    .with(FontActivity.this)
                    .setTitle("Choose color")
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {
                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            // Only the OK button applies a color, because the selection listener
                            // and the cancel button do nothing.
                            etText.setTextColor(selectedColor);
                            GlobalData.COLOR = selectedColor;
                            Log.e("TAG", "selected Color :" + GlobalData.COLOR);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .build()
                    .show();
        } else if (v == imgDone) {
            // Set before the emptiness check, so the next initView restores GlobalData.EDIT_TEXT
            // even when this tap is rejected.
            GlobalData.EDIT_FLAG = true;
            // Only the exact empty string is rejected, so text made only of spaces is accepted and
            // rendered.
            if (etText.getText().toString().equals("")) {
                Toast.makeText(FontActivity.this, "Add text", Toast.LENGTH_SHORT).show();

            } else {
                GlobalData.isFrom = 1;
                // With FLAG set, the result goes back to the screen underneath by finishing, and
                // FLAG is cleared; otherwise MainActivity is started before finishing.
                if (GlobalData.FLAG) {
                    GlobalData.FLAG = false;
                    GlobalData.is_Used = "Text";
                    GlobalData.EDIT_TEXT = etText.getText().toString();
                    // Passes the edit's current color and typeface so the bitmap matches what the
                    // user sees; the size argument is 0.
                    Bitmap bmp = createBitmapFromLayoutWithText(getApplicationContext(), etText.getText().toString(),
                            etText.getCurrentTextColor(), 0, etText.getTypeface());
                    GlobalData.FONT_TEXT_DRAWABLE = new BitmapDrawable(getResources(), bmp);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                } else {
                    GlobalData.is_Used = "Text";
                    GlobalData.EDIT_TEXT = etText.getText().toString();
                    Bitmap bmp = createBitmapFromLayoutWithText(getApplicationContext(), etText.getText().toString(),
                            etText.getCurrentTextColor(), 0, etText.getTypeface());
                    GlobalData.FONT_TEXT_DRAWABLE = new BitmapDrawable(getResources(), bmp);
                    startActivity(new Intent(FontActivity.this, MainActivity.class));
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
            }
        } else if (v == imgMore) {
            finish();
        }
    }

    /**
     * Inflates row_bitmap, fills its tv_custom_text1 with the text broken into lines of 50
     * characters, measures the view at its natural size and draws it into an ARGB_8888 bitmap of
     * exactly that size. With empty text the loop does not run, so the TextView keeps whatever
     * text the layout gives it. If the measured width or height is zero, Bitmap.createBitmap
     * throws IllegalArgumentException.
     */
    public static Bitmap createBitmapFromLayoutWithText(Context context, String text, int textColor, int textSize, Typeface typeface) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_bitmap, null);
        TextView textview = (TextView) view.findViewById(R.id.tv_custom_text1);
        // Break the text into lines of at most 50 characters
        for (int i = 0; i < text.length(); i += 50) {
            // For 120 characters: i=0 sets characters 0 to 50, i=50 passes 50 <= 70 and appends 50
            // to 100, and i=100 fails that test and appends the 20-character tail, giving three
            // lines.
            if (text.length() >= 50) {
                if (i <= text.length() - 50) {
                    if (i == 0) {
                        textview.setText(text.substring(0, 50));
                    } else {
                        textview.append("\n");
                        textview.append(text.substring(i, i + 50));
                    }
                } else {
                    textview.append("\n");
                    textview.append(text.substring(i, text.length()));
                }

            } else {
                // Text under 50 characters runs the loop only once, at i=0, so the whole string is
                // set at once.
                textview.setText(text);
            }
        }
        textview.setTextColor(textColor);
        textview.setTypeface(typeface);
        // WRAP_CONTENT with UNSPECIFIED measure specs lets the view take its natural size, so
        // longer lines produce a wider bitmap.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // layout must run after measure and before draw, or the view and its children have no
        // bounds to draw into.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // With FLAG set, the pending text and drawable are discarded and the screen closes;
        // otherwise MainActivity is started.
        if (GlobalData.FLAG) {
            GlobalData.EDIT_TEXT = "";
            GlobalData.FLAG = false;
            // Cleared so the caller finds no drawable after a cancelled edit.
            GlobalData.FONT_TEXT_DRAWABLE = null;
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        } else {
            startActivity(new Intent(FontActivity.this, MainActivity.class));
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeGround = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isInForeGround = false;

    }

    @Override
    public void onStop() {
        super.onStop();
        isInForeGround = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
