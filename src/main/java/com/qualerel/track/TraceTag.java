/*
 * Builds a pipe-separated trace string from a global code, one active level tag and a web tag, all
 * held in static fields shared by every caller. setTagWithLevel stores a tag at level 0 to 4 or 10
 * after wiping that level and the ones below it in rank, and getTag reads whatever is set when it
 * is called. The tag stamped on an event is therefore the one set most recently before that event.
 */
package com.qualerel.track;

import android.text.TextUtils;

import java.net.URLDecoder;

public class TraceTag {
	public static String WEBTAG = "";
	public static String code = "";


	private static String TAG0 = "";
	private static String TAG1 = "";
	private static String TAG2 = "";
	private static String TAG3 = "";
	private static String TAG4 = "";
	private static String TAG10 = "";
	
	
	/**
	 * Picks the single winning tag, the highest filled level, checking 10 and then 4 down to 0;
	 * returns null when every level is empty.
	 */
	private static String getNewTag(){
		if(!TextUtils.isEmpty(TAG10))
			return TAG10;
		if(!TextUtils.isEmpty(TAG4))
			return TAG4;
		if(!TextUtils.isEmpty(TAG3))
			return TAG3;
		if(!TextUtils.isEmpty(TAG2))
			return TAG2;
		if(!TextUtils.isEmpty(TAG1))
			return TAG1;
		if(!TextUtils.isEmpty(TAG0))
			return TAG0;
		
		return null;
		
	}

	
	/**
	 * Output keeps the shape code|tag|webtag with empty slots kept. For example, code "A", TAG2
	 * "x" and no web tag give "A|x|", and adding web tag "w" gives "A|x|w". Only web tag "w" gives
	 * "||w", and code "A" alone gives "A||". With nothing set it returns "".
	 */
	public static String getTag(){
		String tag = getNewTag();
        if (TextUtils.isEmpty(tag))
        {
            if (!TextUtils.isEmpty(code))
            {
                tag = code + "|";
            } 
            else
            {
                tag = "";
            }
        }
        else
        {
            tag = code + "|" + tag;
        }
		if (!TextUtils.isEmpty(WEBTAG))
		{
		    if (TextUtils.isEmpty(tag))
	        {
		        tag = "||" + WEBTAG;
	        }
		    else
		    {
		        tag = tag + "|" + WEBTAG;
		    }
		} 
		else if (!TextUtils.isEmpty(tag))
		{
	        tag = tag + "|";
		}
		if (!TextUtils.isEmpty(tag))
		{
			// Decoding runs once on the whole string, so percent sequences in code, tag or web tag
			// are all resolved here. A plus sign stays one, and a percent sign that starts no valid
			// escape leaves the string as it was built.
			try {
				tag = URLDecoder.decode(tag.replace("+", "%2B"));
			} catch (IllegalArgumentException e) {
			}
		}
		return tag;
	}
	
	/**
	 * 如果native和h5数据要打通，必须设置统一的code和tag
	 * @param level 0-10
	 * @param tag  区分唯一性日志记录标志
	 * @param webTag h5标志
	 */
	public static void setTagWithLevelAndWebTag(int level,String tag,String webTag){
		// The web tag is written after the level tag, so a level-0 call, which clears WEBTAG,
		// still ends with this webTag. An empty tag skips the level change but still replaces the
		// web tag.
		setTagWithLevel(level,tag);
		WEBTAG = webTag;
	}
	
	/**
	 * 如果native和h5数据要打通，必须设置统一的code和tag
	 * @param level 0-10
	 * @param tag  区分唯一性日志记录标志
	 */
	public static void setTagWithLevel(int level,String tag){
		// An empty tag returns before anything is cleared. Level 10 clears no lower level, and an
		// unlisted level such as 5 changes nothing. A negative level clears every tag and the web
		// tag and stores none.
		if(TextUtils.isEmpty(tag))
			return;
		
		//清除该级别及更高级别的tag，同级别的原有的tag被替换
		clearTag(level);
		switch (level) {
		case 0:
			TAG0 = tag;
			break;
		case 1:
			TAG1 = tag;
			break;
		case 2:
			TAG2 = tag;
			break;
		case 3:
			TAG3 = tag;
			break;
		case 4:
			TAG4 = tag;
			break;
		case 10:
			TAG10 = tag;
			break;
		default:
			break;
		}
	}
	/**
	 * Typed form of the levels accepted by setTagWithLevel and clearTag; each constant carries the
	 * int that those overloads forward.
	 */
	public enum ETagLevel{
		_level0(0),_level1(1),_level2(2), _level3(3), _level4(4), _level10(10);
		private int level;
		private ETagLevel(int level) {
			setLevel(level);
		}
		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}
		
	}
	/**
	 * A null level is ignored; otherwise this behaves like the int overload with the constant's
	 * number.
	 */
	public static void setTagWithLevel(ETagLevel level,String tag){
		if (null != level){
			setTagWithLevel(level.getLevel(), tag);
		}
	}
	
	public static void clearTag(ETagLevel level){
		if(null != level){
			clearTag(level.getLevel());
		}
	}
	
	public static void clearTag(int level){
		// 清除大于等于该级别的tag（TAG10仅在级别0时清除）
		
		if(level <= 0) {
			TAG10 = "";
		}
		if(level <= 4) {
			TAG4 = "";
		}
		if(level <= 3){
			TAG3 = "";
		}
		if(level <= 2){
			TAG2 = "";
		}
		if(level <= 1){
			TAG1 = "";
		}
		if(level <= 0){
			TAG0 = "";
			WEBTAG = "";
		}
	}

	
}
