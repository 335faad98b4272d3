package com.dordero.android.idriveonline;

/** What a share link is made for: copied, mailed, posted on a wall, sent to friends or tweeted. */
public enum ShareType {
	COPY_PUBLIC_LINK, NORMAL_SHARE, POST_ON_WALL, POST_ON_FRIENDS_WALL, TWEET
}
