/*
 * Shows a price or label button as an ImageButton whose image is a ButtonDrawable built from the
 * view's fields. The constructor reads the custom and Android XML attributes, works out the text,
 * font, content height and width, then calls init to build the drawable. Price, text, font and
 * bitmap setters update fields and call init to rebuild the image. Colour setters, setEnabled and
 * setPressed change the existing drawable in place, so they expect the image to be a
 * ButtonDrawable. setLeftRight, setContract and setEnergyMorale replace the image with other
 * drawable types.
 */
package kickoff.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import kickoff.ui.R;
import kickoff.util.DrawableCacher;
import kickoff.util.Settings;

public class KickoffButton extends ImageButton {

    private final static String LABEL= "KickoffButton";

    /**
     * When true, the token icon is shown even while tokens is 0.
     */
    private boolean forceToken;
    private int tokens;
    private long money;
    private int oldTokens;
    private long oldMoney;
    private int overlineColor;
    private int priceTextColor;
    private float size;
    private boolean uppercase;
    private String text;
    private int textColor;
    private int bgColor;
    private int iconBgColor;

    /**
     * Disabled colours are applied only at the next init or by a setEnabled transition, so
     * changing them does not repaint the current image.
     */
    private int disableBgColor=0xFFCDCECF;
    private int disableTextColor=0xFF868788;

    /**
     * Height in pixels of the drawn content, clamped to 0 or more.
     */
    private float contentHeight;
    private float width;
    private Typeface font;
    private Bitmap bitmap;

    /**
     * Indexes matter: getLayoutDimension(0) reads layout_width and getLayoutDimension(1) reads
     * layout_height.
     */
    private static final int[] attributes = new int[] {
            android.R.attr.layout_width,
            android.R.attr.layout_height,
            android.R.attr.enabled
    };

    public KickoffButton(Context context) {
        super(context);
    }

    public KickoffButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Custom, 0, 0);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, KickoffButton.attributes, 0, 0);
        String fontText;
        boolean enbl;
        try {
            tokens = a.getInteger(R.styleable.Custom_tokens, 0);
            money = a.getInteger(R.styleable.Custom_money, 0);
            oldTokens = a.getInteger(R.styleable.Custom_oldTokens, 0);
            oldMoney = a.getInteger(R.styleable.Custom_oldMoney, 0);
            this.overlineColor = a.getColor(R.styleable.Custom_overlineColor, 0xFFED1C24);
            this.priceTextColor= a.getColor(R.styleable.Custom_priceTextColor, 0xFFFFFFFF);
            this.bgColor = a.getColor(R.styleable.Custom_bgColor, 0xFFFBB040);
            this.iconBgColor = a.getColor(R.styleable.Custom_iconBgColor, 0xFF00AEEF);
            fontText = a.getString(R.styleable.Custom_fontName);
            // labelSize takes precedence, and textSize is used only when labelSize is absent or 0.
            size= a.getDimension(R.styleable.Custom_labelSize, 0);
            if(size==0) {
                size= a.getDimension(R.styleable.Custom_textSize, 0);
            }
            uppercase= a.getBoolean(R.styleable.Custom_upperCase, false);
            forceToken= a.getBoolean(R.styleable.Custom_forceToken, false);

            // Height is resolved in order: contentHeight, then buttonHeight converted to content
            // height, then layout_height with 50 px when that is absent.
            contentHeight =a.getDimension(R.styleable.Custom_contentHeight, 0);
            if(contentHeight ==0) {
                float totalHeight= a.getDimension(R.styleable.Custom_buttonHeight, 0);
                if(totalHeight !=0) {
                    contentHeight = ButtonDrawable.getContentHeightFromButtonHeight(totalHeight);
                } else {
                    totalHeight= ta.getLayoutDimension(1, 50);
                    contentHeight = ButtonDrawable.getContentHeightFromTotalHeight(totalHeight);
                }
            }
            // getLayoutDimension returns negative values for match_parent (-1) and wrap_content
            // (-2), so a wrap_content height gives a negative content height, which is clamped to
            // 0 here.
            if(contentHeight <=0) {
                contentHeight = 0;
            }

            // A missing, match_parent or wrap_content width is negative and becomes 0.
            width= ta.getLayoutDimension(0, -1);
            if(width<0) {
                width=0;
            }

            String enabled= attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "enabled");
            // An absent attribute means enabled, and any value other than a case-insensitive
            // "true" parses as false.
            enbl= enabled==null?true:Boolean.parseBoolean(enabled);

            textColor= a.getColor(R.styleable.Custom_textColor, 0xFF754C29);
            // A colour of 0 (fully transparent) counts as unset and falls back to
            // android:textColor.
            if(textColor==0) {
                textColor= attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textColor", 0xFF754C29);
            }

            // Text comes from the custom attribute, then android:text, then a localization key.
            this.text= a.getString(R.styleable.Custom_text);
            if(text==null) {
                int textRes= attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
                // A resource reference is resolved to its string, and otherwise the literal
                // attribute value is used.
                text= textRes!=0 ? context.getString(textRes) : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
                if(text==null) {
                    String textId= a.getString(R.styleable.Custom_textKey);
                    if(textId!=null) {
                        text= Settings.localization.get(textId);
                    }
                }
            }

            // The cast requires the bitmap attribute to point to a bitmap drawable.
            BitmapDrawable bitDrawable= (BitmapDrawable)a.getDrawable(R.styleable.Custom_bitmap);
            if(bitDrawable!=null) {
                bitmap= bitDrawable.getBitmap();
            }
        } finally {
            // Both arrays are recycled in the finally block so they are returned even if a lookup
            // throws.
            a.recycle();
            ta.recycle();
        }

        // Uppercasing runs after the whole text chain, so text from any of the three sources is
        // converted.
        if(uppercase) {
            if(text!=null) {
                text= text.toUpperCase();
            }
        }

        font= resolveFont(fontText);

        // Calls super directly because the override casts getDrawable(), and no drawable exists
        // yet.
        super.setBackgroundColor(0);
        setPadding(0, 0, 0, 0);

        // init must run before the enabled handling below, because setEnabled casts the current
        // drawable.
        init();

        if(!enbl) {
            // Goes through the override, which repaints the drawable with the disabled colours. It
            // returns early if the view is already disabled.
            setEnabled(false);
        } else {
            super.setEnabled(true);
        }
    }

    public String getText() {
        return this.text;
    }

    /**
     * Converts a dimension string to pixels by suffix. For example, "12dp" at density 2 gives 24,
     * "10sp" uses scaledDensity, and "px" or no suffix uses 1. Text that is not a number makes
     * Float.parseFloat throw.
     */
    private float getDimension(String text) {
        float multiplier= 1;
        if(text.endsWith("dip")) {
            text= text.substring(0, text.length()-3);
            multiplier= getResources().getDisplayMetrics().density;
        } else if(text.endsWith("dp")) {
            text= text.substring(0, text.length()-2);
            multiplier= getResources().getDisplayMetrics().density;
        } else if(text.endsWith("sp")) {
            text= text.substring(0, text.length()-2);
            multiplier= getResources().getDisplayMetrics().scaledDensity;
        } else if(text.endsWith("px")) {
            text= text.substring(0, text.length()-2);
        }

        return Float.parseFloat(text)*multiplier;
    }

    /**
     * Picks the icons and colours from the price state, then replaces the image. With no price and
     * no text, the price text colour and icon background are 0. With money only, the money icon is
     * shown. With tokens or forceToken, the token icon is shown, and the money icon too if money
     * is non-zero.
     */
    private void init() {
        int _priceTextColor= this.priceTextColor;
        int _bgColor= this.iconBgColor;

        BitmapDrawable moneyDrawable=null;
        BitmapDrawable tokenDrawable=null;

        if(tokens==0 && !forceToken && money==0) {
            if(text==null) {
                _priceTextColor=0;
                _bgColor=0;
            }
        } else if(tokens==0 && !forceToken) {
            moneyDrawable= DrawableCacher.getMoney(getContext());
            if(text==null) {
                _bgColor=0;
            }
        } else {
            tokenDrawable= DrawableCacher.getToken(getContext());
            if(money!=0) {
                moneyDrawable= DrawableCacher.getMoney(getContext());
            } else {
                if(text==null) {
                    // These write the fields, not locals: a token-only button without text
                    // permanently takes the icon background as its main colour and the price text
                    // colour as its text colour, and setEnabled(true) later restores these values.
                    bgColor=_bgColor;
                    this.textColor=_priceTextColor;
                    _bgColor=0;
                }
            }
        }

        float currentSize= this.size;
        int currentColor= isEnabled()? bgColor: disableBgColor;

        // An explicit bitmap takes the main icon slot in place of the money icon. Disabled state
        // swaps in the disabled colours.
        setImageDrawable(new ButtonDrawable(currentSize, _priceTextColor, _bgColor, currentColor, contentHeight, bitmap!=null?bitmap:(moneyDrawable!=null?moneyDrawable.getBitmap():null), (tokenDrawable!=null?tokenDrawable.getBitmap():null), money, tokens, oldMoney, oldTokens, overlineColor, text, isEnabled()?textColor:disableTextColor, font, width, !isEnabled(), forceToken
        ));
    }

    /**
     * width and totalHeight are in pixels. The content height is derived from the total height,
     * the same way as the layout_height fallback in the constructor.
     */
    public void redraw(int width, int totalHeight) {
        this.width= width;
        this.contentHeight= ButtonDrawable.getContentHeightFromTotalHeight(totalHeight);

        init();
    }

    /**
     * Uses the same icon and colour selection as init, including its writes to bgColor and
     * textColor, but draws at a fixed size of 20 instead of the configured size.
     */
    public void redrawText(int width, int totalHeight) {
        this.width= width;
        this.contentHeight= ButtonDrawable.getContentHeightFromTotalHeight(totalHeight);

        int _priceTextColor= this.priceTextColor;
        int _bgColor= this.iconBgColor;

        BitmapDrawable moneyDrawable=null;
        BitmapDrawable tokenDrawable=null;

        if(tokens==0 && !forceToken && money==0) {
            if(text==null) {
                _priceTextColor=0;
                _bgColor=0;
            }
        } else if(tokens==0 && !forceToken) {
            moneyDrawable= DrawableCacher.getMoney(getContext());
            if(text==null) {
                _bgColor=0;
            }
        } else {
            tokenDrawable= DrawableCacher.getToken(getContext());
            if(money!=0) {
                moneyDrawable= DrawableCacher.getMoney(getContext());
            } else {
                if(text==null) {
                    bgColor=_bgColor;
                    this.textColor=_priceTextColor;
                    _bgColor=0;
                }
            }
        }
        int currentColor= isEnabled()? bgColor: disableBgColor;

        float currentSize=20;

        setImageDrawable(new ButtonDrawable(currentSize, _priceTextColor, _bgColor, currentColor, contentHeight, bitmap!=null?bitmap:(moneyDrawable!=null?moneyDrawable.getBitmap():null), (tokenDrawable!=null?tokenDrawable.getBitmap():null), money, tokens, oldMoney, oldTokens, overlineColor, text, isEnabled()?textColor:disableTextColor, font, width, !isEnabled(), forceToken
        ));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap= bitmap;
        init();
    }

    public void setFont(Typeface font) {
        this.font= font;
        init();
    }

    @Override
    public void setBackgroundColor(int color) {
        // The stored colour is what setEnabled(true) and the next init use. The cast expects the
        // current image to be a ButtonDrawable.
        this.bgColor= color;
        ((ButtonDrawable)this.getDrawable()).setBackgroundColor(bgColor);
    }

    public long getMoney() {
        return money;
    }

    public int getTokens() {
        return tokens;
    }

    public void setPrice(long money, int tokens) {
        // Skips rebuilding the drawable when the price is unchanged.
        if(this.money==money && this.tokens==tokens) {
            return;
        }
        this.money= money;
        this.tokens= tokens;
        init();
    }

    public void setLeftRight(int left, int right, int width, int height) {
        // Stores left as tokens and right as money, so a later init (for example from setText)
        // draws them as the price.
        if(this.money!=right || this.tokens!=left) {
            this.money= right;
            this.tokens= left;
        }
        setImageDrawable(new AttributeButtonDrawable(0, 0xFF000000, 0xFFFECA0D, 0xFFFB1F07, height, left, right, 0xFFFFFFFF, font, width, !isEnabled()));
    }

    public void setContract(int value, int width, int height) {
        setImageDrawable(new ContractButtonDrawable(width, height, value, !isEnabled()));
    }

    public void setEnergyMorale(int value, int width, int height) {
        // Unlike the other image setters, this ignores the enabled state.
        setImageDrawable(new AttributeEMButtonDrawable(value, width, height, 0xFFEC4E1B, 0xFFFFFFFF, 0xFF9BAE81));
    }

    public void setDiscountedPrice(long money, int tokens, long oldMoney, int oldTokens) {
        // Rebuilds only if at least one of the four values differs.
        if(this.money==money && this.tokens==tokens && this.oldMoney==oldMoney && this.oldTokens==oldTokens) {
            return;
        }
        this.money= money;
        this.tokens= tokens;
        this.oldMoney= oldMoney;
        this.oldTokens= oldTokens;
        init();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The early return keeps repeated calls from re-applying colours and pressed state.
        if(isEnabled()==enabled) {
            return;
        }

        ButtonDrawable knbd= (ButtonDrawable)getDrawable();
        if(!enabled) {
            knbd.setBackgroundColor(disableBgColor);
            knbd.setTextColor(disableTextColor);
            // Pressed must be set before disabling, because setPressed ignores calls while the
            // view is disabled. A disabled button therefore stays in the pressed look.
            setPressed(true);
            super.setEnabled(false);
        } else {
            knbd.setBackgroundColor(bgColor);
            knbd.setTextColor(textColor);
            // Re-enabled first, so the following setPressed(false) is not ignored.
            super.setEnabled(true);
            setPressed(false);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        // Disabled buttons keep whatever pressed state they had when they were disabled.
        if(!isEnabled()) {
            return;
        }
        super.setPressed(pressed);
        Drawable drawable= getDrawable();
        // Only these three drawable types receive the pressed state. For any other type, only the
        // view state and invalidation apply.
        if(drawable instanceof ButtonDrawable) {
            ((ButtonDrawable)getDrawable()).setPressed(pressed);
        } else if(drawable instanceof AttributeButtonDrawable) {
            ((AttributeButtonDrawable)getDrawable()).setPressed(pressed);
        } else if(drawable instanceof PositionButtonDrawable) {
            ((PositionButtonDrawable)getDrawable()).setPressed(pressed);
        }
        drawable.invalidateSelf();
    }

    public void setLocalizedText(String id, Object... params) {
        setText(Settings.localization.get(id, params));
    }

    public void setText(String text) {
        // When uppercase is set, text must not be null, because toUpperCase is called on it.
        this.text= uppercase?text.toUpperCase():text;
        init();
    }

    public void setTextColor(int color) {
        // Changes the current drawable in place without rebuilding it, and stores the colour for
        // later rebuilds.
        this.textColor= color;
        ButtonDrawable knbd=(ButtonDrawable)getDrawable();
        knbd.setTextColor(color);
    }

    public void setDisableBgColor(int c) {
        this.disableBgColor= c;
    }

    public void setDisableTextColor(int c) {
        this.disableTextColor= c;
    }

    public Typeface resolveFont(String text) {
        // Unknown names and null fall back to museo700. "museo900" must match exactly, but "hvd"
        // and "astro" match by prefix, so "hvdBold" selects hvdComicSerifPro.
        if(text==null || text.equals("museo700")) {
            return Settings.museo700;
        } else if(text.equals("museo900")) {
            return Settings.museo900;
        } else if(text.startsWith("hvd")) {
            return Settings.hvdComicSerifPro;
        } else if(text.startsWith("astro")) {
            return Settings.astronau;
        } else {
            return Settings.museo700;
        }
    }
}
