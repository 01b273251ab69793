/*
 * Holds the built-in picture and music catalogues as parallel arrays: index i of picTitles,
 * picRawIds and picThumbIds describes one picture, and index i of musicTitles and musicRawIds
 * describes one track. Five pictures and six tracks are listed, so the arrays of each group must
 * grow together.
 */
package app.data;

import com.liu.night.phone.R;

public abstract class ThinkPicData {

    public static final String[] picTitles = new String[] { "沙滩看海", "山水之梦",
        "庭院虫鸣", "雪夜好景", "太空旅行" };

    public static final int[] picRawIds = new int[] { R.raw.think_pic_one_iland, R.raw.think_pic_two_hill,
        R.raw.think_pic_three_house, R.raw.think_pic_four_snow, R.raw.think_pic_five_universe };

    /**
     * Thumbnail drawables, in the same order as picRawIds.
     */
    public static final int[] picThumbIds = new int[] { R.drawable.think_pic_one_iland_new_small_square,
        R.drawable.think_pic_two_hill_small_square, R.drawable.think_pic_three_house_small_square,
        R.drawable.think_pic_four_snow_small_square, R.drawable.think_pic_five_universe_small_square };

    public static final String[] musicTitles = new String[] { "空灵之风", "遥远乡音",
        "仙境之云", "华星秋月", "斜风细雨", "一笑倾城" };

    public static final int[] musicRawIds = new int[] { R.raw.leisurely_music_1, R.raw.leisurely_music_2,
            R.raw.leisurely_music_3, R.raw.leisurely_music_4, R.raw.leisurely_music_5, R.raw.leisurely_music_6 };

    public static final int[] wakeUpThumbIds = new int[] { R.drawable.wake_up_one,
            R.drawable.wake_up_two, R.drawable.wake_up_three,
            R.drawable.wake_up_four, R.drawable.wake_up_five };

}
