/*
 * A tile-swap jigsaw board. The selected picture is cut into an mColumn by mColumn grid of tiles,
 * shuffled, and shown as ImageViews that the player swaps two at a time by tapping. Each tile's
 * tag is "list_piece": list indexes the mItemBitmaps entry the tile shows, and piece is that
 * piece's slot in the solved picture. The board is solved when grid slot i shows piece i. The
 * first onMeasure fixes the board size, loads the sounds, reads the stored level and calls
 * initGame. Taps go through onClick to exchangView, which animates copies on an overlay layer and
 * then swaps bitmaps and tags; a solving swap calls onFinish on the GamePintuLayoutInterface
 * listener.
 */
package com.belrenor.first;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import tool.LocalStorage;
import tool.Util;

public class GamePintuLayout extends RelativeLayout implements View.OnClickListener {
    private final String TAG  = "MVPT-GamePintuLayout";
    private final String GAME_LEVEL = "game_level";
    /**
     * Board size used when no positive level is stored and after changePic: a 3 by 3 grid.
     */
    private static final int Default_Level = 3;

    /**
     * Tiles per row and per column; this is also the level stored under GAME_LEVEL and passed to
     * onFinish.
     */
    private int mColumn = Default_Level;
    private int mPadding;
    private int mMargin;
    SoundPool soundPool;
    /**
     * Maps "right" and "wrong" to the SoundPool sample ids loaded in the first onMeasure.
     */
    private HashMap<String, Integer> soundmap = new HashMap<>();
    private GamePintuLayoutInterface mInterface;
    /**
     * 用ImageView宫格显示每个图片
     */
    private ImageView[] mGamePintuItems;
    /**
     * 每个ImageView的宽和高
     */
    private int mItemHeight;
    private int mItemWidth;

    private Bitmap mBitmap;
    private List<ImagePiece> mItemBitmaps;

    /**
     * Set after the first onMeasure, so the sound pool and board are built only once however often
     * the view is measured.
     */
    private boolean once;
    /**
     * Read by playSound, which unboxes it, so setVoiceSwitch must be called before the first swap.
     */
    private Boolean hadVoice;

    /**
     * GamePintuLayout的宽
     */
    private int mWidth = 0;
    /**
     * GamePintuLayout的高
     */
    private int mHeight = 0;

    /**
     * Size from the first measure pass; modifySize always derives the height from this width, so
     * repeated calls give the same height.
     */
    private int originalMeasWidth = 0;
    private int originalMeasHeight = 0;

    /**
     * 动画层
     */
    private RelativeLayout mAnimLayout;

    /**
     * Tile picked by the first tap and tinted until a second tap; mSecond is set only when a swap
     * starts, and isAniming makes onClick ignore taps while a swap plays.
     */
    private ImageView mFirst;
    private ImageView mSecond;
    private boolean isAniming;

    public GamePintuLayout(Context context) {
        this(context, null);
    }

    public GamePintuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GamePintuLayout(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        mMargin = 2;
        // The 2 set above is treated as dp and converted to pixels, so it becomes 4 pixels at a
        // density of 2.0.
        mMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mMargin, getResources()
                        .getDisplayMetrics());

        // mPadding stays in raw pixels; initItem subtracts it twice from each dimension, and
        // exchangView subtracts it from the overlay offsets.
        mPadding = 10;
    }

    /**
     * Scans from slot 0 for the first slot whose tile belongs elsewhere, then flashes that slot
     * and the slot named by the tile's piece index. Example: if slot 0 shows piece 4, slots 0 and
     * 4 flash in turn. A solved board gets no hint. initGame must have run first, since
     * mGamePintuItems is read directly.
     */
    public void suggestOneStep() {
        for(int i = 0; i < mGamePintuItems.length; i++) {
            ImageView iv = mGamePintuItems[i];
            Log.d(TAG, "Tag is::" + iv.getTag());
            Log.e(TAG, "Tag index is::" + getIndexByTag((String) iv.getTag()));
            if(getIndexByTag((String) iv.getTag()) != i) {
                suggestAnim(i, getIndexByTag((String) iv.getTag()));
                return;
            }
        }
    }

    public void setVoiceSwitch(Boolean voice) {
        hadVoice = voice;
    }
    /**
     * Clears the bitmap so initBitmap decodes the current picture selection again. It also resets
     * and stores the level at 3 columns, and drops the animation layer that removeAllViews
     * detached, as nextLevel does, and the tile chosen on the old board.
     */
    public void changePic() {
        for (int i = 0; i < mGamePintuItems.length; i++) {
            removeAllViews();
        }
        mAnimLayout = null;
        mFirst = null;
        mBitmap = null;
        mItemBitmaps = null;
        mColumn = Default_Level;
        LocalStorage.setInt(GAME_LEVEL, mColumn);
        initGame();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the first pass records the measured size; every pass then reports mWidth by
        // mHeight, which modifySize may have changed, instead of the size the parent offered.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(originalMeasWidth == 0 && originalMeasHeight == 0) {
            mWidth = getMeasuredWidth();
            mHeight = getMeasuredHeight();
            originalMeasWidth = mWidth;
            originalMeasHeight = mHeight;

        }
        if (!once) {

            // modifySize runs before initGame, so initItem sizes the tiles from the adjusted
            // height.
            modifySize();
            AudioAttributes aa = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(aa)
                    .setMaxStreams(10).build();
            soundmap.put("right", soundPool.load(getContext(), R.raw.ok, 1));
            soundmap.put("wrong", soundPool.load(getContext(), R.raw.error, 1));
            int level = LocalStorage.getInt(GAME_LEVEL);
            // A stored level of zero or less is replaced by Default_Level and written back.
            if (level <= 0) {
                mColumn = Default_Level;
                LocalStorage.setInt(GAME_LEVEL, Default_Level);
            } else {
                mColumn = level;
            }
            initGame();
        }
        once = true;
        setMeasuredDimension(mWidth, mHeight);

    }

    /**
     * Only portrait boards change, and their height is recomputed from the first measured width. A
     * width/height ratio under 0.5 also sets margins of 10, 70, 10, 0 and uses width / 0.75;
     * otherwise the height is width / 0.9. Example: 600 by 1300 has a ratio of about 0.46, so
     * mHeight becomes 800, and 900 by 1200 gives 1000. The cast needs a RelativeLayout parent.
     */
    private void modifySize() {
        Log.d(TAG, "original::mWidth::" + originalMeasWidth + "mHeight::" + originalMeasHeight);

        if (mWidth < mHeight) {
            Log.d(TAG, "ddd::" + String.valueOf((double) originalMeasWidth / (double) originalMeasHeight));
            if ((float) originalMeasWidth / (float) originalMeasHeight < 0.5f) {
                Log.d(TAG, ">>>>>>>>>>>>shit in");
                RelativeLayout.LayoutParams lp = (LayoutParams) this.getLayoutParams();
                lp.setMargins(10, 70, 10, 0);
                this.setLayoutParams(lp);
                mHeight = (int) ((double) originalMeasWidth / 0.75);
            } else {
                mHeight = (int) ((double) originalMeasWidth / 0.9);
            }
        }
        Log.d(TAG, "get mWidth: " + mWidth + " mHeight: " + mHeight);
    }

    /**
     * 初始化游戏一次，每次点击下一关时，调用此方法
     */
    private void initGame() {
        initBitmap();
        initItem();
        // If the shuffle leaves every piece in its own slot, the whole setup is repeated so a new
        // board does not start solved.
        if (checkSuccess()) {
            initGame();
        }
    }


    /**
     * Decodes only when mBitmap is null, so later levels reuse the picture and only the split and
     * shuffle are redone. The source comes from LocalStorage: a file path when select_type is
     * picList, otherwise a stored resource id if it is non-negative, else the built-in picture. A
     * picture wider than it is tall is rotated by 90 degrees.
     */
    private void initBitmap() {
        if (mBitmap == null) {
            Log.d(TAG, ">>>> initBitmap mBitmap is null" );
            if(LocalStorage.getString("select_type").equals("picList")) {
                mBitmap = BitmapFactory.decodeFile(LocalStorage.getString("selected_picture_path"));
            } else {
                if(LocalStorage.getInt("selected_picture_mipid") >= 0) {
                    mBitmap = BitmapFactory.decodeResource(getResources(), LocalStorage.getInt("selected_picture_mipid"));
                } else {
                    mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.me3);
                }
            }
            // A stored picture that no longer decodes falls back to the built-in picture too.
            if (mBitmap == null) {
                mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.me3);
            }

            if(mBitmap.getWidth() > mBitmap.getHeight()) {
                mBitmap = Util.adjustPhotoRotation(mBitmap, 90);
            }
        }
        // Pieces come back in row-major order with index = row * mColumn + column; shuffling keeps
        // each piece's index, and that index is what checkSuccess compares.
        mItemBitmaps = ImageSplitter.split(mBitmap, mColumn);

        // 打乱顺序
        Collections.shuffle(mItemBitmaps);
    }

    /**
     * 初始化图片小块，给宫格进行初始化
     */
    private void initItem() {

        // Tile size is the board size minus both paddings and the mColumn - 1 gaps, divided by
        // mColumn. Example: width 600, padding 10, margin 4 and 3 columns give (600 - 20 - 8) / 3
        // = 190 pixels, and integer division drops any remainder.
        mItemWidth = (mWidth - mPadding * 2 - mMargin * (mColumn - 1))
                / mColumn;
        mItemHeight = (mHeight - mPadding * 2 - mMargin * (mColumn - 1))
                / mColumn;
        Log.d(TAG, "mItemWidth:: "+ mItemWidth +" mItemHeight:: "+ mItemHeight);

        mGamePintuItems = new ImageView[mColumn * mColumn];

        for (int i = 0; i < mGamePintuItems.length; i++) {
            ImageView item = new ImageView(getContext());
            item.setOnClickListener(this);
            item.setImageBitmap(mItemBitmaps.get(i).bitmap);
            mGamePintuItems[i] = item;
            // Ids start at 1, so id - 1 is the grid slot; the RIGHT_OF and BELOW rules and
            // exchangView's placement check both rely on these ids.
            item.setId(i + 1);
            // 设置TAG
            item.setTag(i + "_" + mItemBitmaps.get(i).index);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    mItemWidth, mItemHeight);

            // 不是最后一列
            if ((i + 1) % mColumn != 0) {
                lp.rightMargin = mMargin;
            }
            // Every tile after the first of its row is placed to the right of its left neighbour,
            // and the first column stays at the left edge.
            if (i % mColumn != 0) {
                lp.addRule(RelativeLayout.RIGHT_OF,
                        mGamePintuItems[i - 1].getId());
            }
            // 如果不是第一行
            if ((i + 1) > mColumn) {
                lp.topMargin = mMargin;
                // Tiles from the second row down sit below the tile mColumn slots earlier, the one
                // directly above.
                lp.addRule(RelativeLayout.BELOW,
                        mGamePintuItems[i - mColumn].getId());
            }

            addView(item, lp);
        }
    }

    public void setInterface(GamePintuLayoutInterface inf) {
        mInterface = inf;
    }

    /**
     * 获得min
     */
    private int min(int... params) {
        // Starts from params[0], so at least one value must be passed.
        int min = params[0];
        for (int param : params) {
            if (min > param) {
                min = param;
            }
        }
        return min;
    }

    @Override
    public void onClick(View view) {
        Log.d("TAG", "onClick: " + view.getTag());
        // Covers three cases: a tap on the selected tile clears its tint and the selection, a
        // first tap selects and tints a tile, and a tap on another tile while one is selected
        // starts the swap.
        if (isAniming) {
            return;
        }

        if (mFirst == view) {
            mFirst.setColorFilter(null);
            mFirst = null;
            return;
        }

        if (mFirst == null) {
            mFirst = (ImageView) view;
            mFirst.setColorFilter(Color.parseColor("#55FF0000"));
        } else {
            mSecond = (ImageView) view;
            exchangView();
        }
    }

    private void exchangView() {

        // Animates the swap on the overlay using two new ImageViews with the tiles' bitmaps. They
        // are placed at the tiles' positions and slid onto each other over 300 ms while the real
        // tiles are hidden. The real swap of bitmaps and tags happens only when the first
        // animation ends.
        mFirst.setColorFilter(null);
        // The overlay is created and added on first use, after the tiles, so it draws above them.
        setUpAnimLayout();

        ImageView first = new ImageView(getContext());
        // The tag's first part indexes mItemBitmaps, so this is the bitmap mFirst currently shows.
        final Bitmap firstBitmap = mItemBitmaps.get(getImageIndexByTag((String) mFirst
                .getTag())).bitmap;
        first.setImageBitmap(firstBitmap);
        LayoutParams lp = new LayoutParams(mItemWidth,
                mItemHeight);
        lp.leftMargin = mFirst.getLeft() - mPadding;
        lp.topMargin = mFirst.getTop() - mPadding;

        first.setLayoutParams(lp);
        mAnimLayout.addView(first);

        ImageView second = new ImageView(getContext());
        final Bitmap secondBitmap = mItemBitmaps.get(getImageIndexByTag((String) mSecond
                .getTag())).bitmap;
        second.setImageBitmap(secondBitmap);
        LayoutParams lp2 = new LayoutParams(mItemWidth,
                mItemHeight);
        lp2.leftMargin = mSecond.getLeft() - mPadding;
        lp2.topMargin = mSecond.getTop() - mPadding;
        second.setLayoutParams(lp2);
        mAnimLayout.addView(second);

        TranslateAnimation anim = new TranslateAnimation(0, mSecond.getLeft()
                - mFirst.getLeft(), 0, mSecond.getTop() - mFirst.getTop());

        anim.setDuration(300);
        // setFillAfter keeps each copy at its end point until the overlay is cleared.
        anim.setFillAfter(true);
        first.startAnimation(anim);

        TranslateAnimation animSecond = new TranslateAnimation(0, mFirst.getLeft()
                - mSecond.getLeft(), 0, mFirst.getTop() - mSecond.getTop());
        animSecond.setDuration(300);
        animSecond.setFillAfter(true);
        second.startAnimation(animSecond);

        // Only the first animation has a listener; both share the 300 ms duration, so its end
        // stands for both.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAniming = true;
                mFirst.setVisibility(View.INVISIBLE);
                mSecond.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {


                String firstTag = (String) mFirst.getTag();
                String secondTag = (String) mSecond.getTag();

                String[] firstParams = firstTag.split("_");
                String[] secondParams = secondTag.split("_");

                // Each tile takes the other's tag, and its bitmap is looked up by that tag's first
                // part, so image and tag keep matching.
                mFirst.setImageBitmap(mItemBitmaps.get(Integer.parseInt(secondParams[0])).bitmap);
                mSecond.setImageBitmap(mItemBitmaps.get(Integer.parseInt((firstParams[0]))).bitmap);

                mFirst.setTag(secondTag);
                mSecond.setTag(firstTag);

                mFirst.setVisibility(View.VISIBLE);
                mSecond.setVisibility(View.VISIBLE);

                String[] secondIndex = ((String) mSecond.getTag()).split("_");
                String[] firstIndex = ((String) mFirst.getTag()).split("_");

                // A tile is in place when its slot (id - 1) equals its tag's piece index; for
                // example, id 6 tagged "2_5" is in place. If both tiles are in place both flash
                // with one sound, if one is in place only that one flashes, and if neither is the
                // wrong sound plays.
                if(mSecond.getId()-1 == Integer.parseInt(secondIndex[1]) && mFirst.getId()-1 == Integer.parseInt((firstIndex[1]))) {
                    playAnim(mSecond);
                    playAnim(mFirst);
                    playSound(true);
                } else if (mSecond.getId()-1 == Integer.parseInt(secondIndex[1])) {
                    playSound(true);
                    playAnim(mSecond);

                } else {
                    if ((mFirst.getId()-1 == Integer.parseInt((firstIndex[1])))) {
                        playSound(true);
                        playAnim(mFirst);

                    } else {
                        playSound(false);
                    }
                }

                // Selection, overlay and isAniming are reset before the solved check, so taps are
                // accepted again whether or not onFinish fires.
                mFirst = mSecond = null;
                mAnimLayout.removeAllViews();

                isAniming = false;
                if (checkSuccess() ) {
                    if(mInterface != null) {
                        mInterface.onFinish(mColumn);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void playSound(boolean right) {
        // Plays the chosen sample once at full volume on both channels and normal rate; nothing
        // plays when the switch is off.
        if (!hadVoice) {
            return;
        }

        if (right == true) {
            soundPool.play(soundmap.get("right"), 1, 1, 1, 0, 1);
        } else {
            soundPool.play(soundmap.get("wrong"), 1, 1, 1, 0, 1);
        }
    }

    private void playAnim(final ImageView imageView) {
        Log.d(TAG, "successAnim");
        ValueAnimator va = null;
        // 播放切换效果
            int[] delta = {0x88FFFFFF, 0x881AE642};

            // Animates the tile's colorFilter between the two values over 500 ms, then clears the
            // filter so the tile looks normal again.
            va = ObjectAnimator.ofInt(imageView, "colorFilter", delta);
            va.setDuration(500);
            va.setRepeatCount(0);
            va.start();

        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                imageView.setColorFilter(null);
            }
        });
    }

    private void suggestAnim(final int firstIndex, final int secondIndex) {
        final ImageView imFirst;
        ValueAnimator va = null;
        imFirst = mGamePintuItems[firstIndex];
        int[] delta = {0x55FFFFFF, 0x55FF0000};

        // The second slot starts flashing only when the first 500 ms flash ends, so a hint takes
        // about a second and each filter is cleared afterwards.
        va = ObjectAnimator.ofInt(imFirst, "colorFilter", delta);
        va.setDuration(500);
        va.setRepeatCount(0);
        va.start();

        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                imFirst.setColorFilter(null);

                ValueAnimator va = null;
                final ImageView imSecond = mGamePintuItems[secondIndex];
                // 播放切换效果
                int[] delta = {0x55FFFFFF, 0x55FF0000};

                va = ObjectAnimator.ofInt(imSecond, "colorFilter", delta);
                va.setDuration(500);
                va.setRepeatCount(0);
                va.start();

                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        imSecond.setColorFilter(null);
                    }
                });
            }
        });
    }

    /**
     * 检查是否成功，按顺序检查mGamePintuItems数组
     */
    private Boolean checkSuccess() {

        // Every slot is checked even after a mismatch, and the result is true only when each slot
        // i shows piece i.
        boolean isSuccess = true;
        ImageView item;
        for (int i = 0; i < mGamePintuItems.length; i++) {
            item = mGamePintuItems[i];
            Log.e("TAG", "" + getIndexByTag((String) item.getTag()));

            if (getIndexByTag((String) item.getTag()) != i) {
                isSuccess = false;
            }
        }
        return isSuccess;
    }


    /**
     * 下一关
     */
    public void nextLevel() {
        // Drops the overlay reference along with the views, so setUpAnimLayout adds a fresh
        // overlay to the new board.
        removeAllViews();

        mAnimLayout = null;
        // The level grows by one row and column and is stored; mBitmap is kept, so only the split
        // and shuffle are redone.
        mColumn++;
        LocalStorage.setInt(GAME_LEVEL, mColumn);

        modifySize();
        initGame();
    }

    /**
     * 设置动画层
     */
    private void setUpAnimLayout() {
        // Other methods null mAnimLayout after removing views, and that makes this add a new
        // overlay.
        if (mAnimLayout == null) {
            mAnimLayout = new RelativeLayout(getContext());
            addView(mAnimLayout);
        }
    }

    private int getImageIndexByTag(String tag) {
        // Returns the tag's first part, the index into mItemBitmaps of the bitmap shown; tags
        // always have the "a_b" form set in initItem.
        String[] split = tag.split("_");
        return Integer.parseInt(split[0]);
    }

    private int getIndexByTag(String tag) {
        // Returns the tag's second part, the piece's slot in the solved picture.
        String[] split = tag.split("_");
        return Integer.parseInt(split[1]);
    }
}
