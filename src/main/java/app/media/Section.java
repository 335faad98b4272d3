/*
 * Pairs a section name with a MediaInfo item, in two concrete forms. Each subclass declares its
 * own sectionName and mediaInfo fields, which hide the base fields; both copies get the same
 * values at construction, but the overriding getters read only the subclass copies, so later
 * assignments must target the subclass fields to be seen through the getters.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class Section {
    public MediaInfo mediaInfo;
    public String sectionName;

    public Section(String sectionName, MediaInfo mediaInfo) {
        this.sectionName = sectionName;
        this.mediaInfo = mediaInfo;
    }

    public MediaInfo getMediaInfo() {
        return this.mediaInfo;
    }

    public String getSectionName() {
        return this.sectionName;
    }

    public static final class MediaSection extends Section {
        public String sectionName;
        public String subtitle;
        public boolean showHeader;
        public MediaInfo mediaInfo;

        public MediaSection(String sectionName, String subtitle, boolean showHeader, MediaInfo mediaInfo) {
            super(sectionName, mediaInfo);
            // These checks run after super, so the base fields are set before a null sectionName
            // or mediaInfo throws.
            Intrinsics.checkNotNullParameter(sectionName, "sectionName");Intrinsics.checkNotNullParameter(mediaInfo, "mediaInfo");
            this.sectionName = sectionName;
            this.subtitle = subtitle;
            this.showHeader = showHeader;
            this.mediaInfo = mediaInfo;
        }

        @Override
        @NotNull
        public String getSectionName() {
            return this.sectionName;
        }

        @Override
        @NotNull
        public MediaInfo getMediaInfo() {
            return this.mediaInfo;
        }

    }

    public static final class SingleMediaSection extends Section {
        public String sectionName;
        public MediaInfo mediaInfo;

        public SingleMediaSection(String sectionName, boolean showHeader, MediaInfo mediaInfo) {
            super(sectionName, mediaInfo);
            // Only sectionName is checked here, so a SingleMediaSection may hold a null mediaInfo.
            Intrinsics.checkNotNullParameter(sectionName, "sectionName");
            this.sectionName = sectionName;
            this.mediaInfo = mediaInfo;
        }

        @Override
        @NotNull
        public final String getSectionName() {
            return this.sectionName;
        }

        @Override
        public MediaInfo getMediaInfo() {
            return this.mediaInfo;
        }
    }
}
