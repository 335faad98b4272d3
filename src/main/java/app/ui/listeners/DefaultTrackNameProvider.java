/*
 * Builds a readable label for a media Format from string resources. buildLabel first settles on a
 * track type, then gathers role, resolution, bitrate, language or channel texts and combines them
 * through joinNonEmpty. Each helper returns an empty string instead of null when its data is
 * missing, and an empty final result becomes the exo_track_unknown text.
 */
package app.ui.listeners;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.Util;

import com.evlanix.photos.android.R;

import java.util.Locale;
import java.util.Objects;

public final class DefaultTrackNameProvider implements TrackNameProvider {
    public final Resources resources;

    public DefaultTrackNameProvider(Resources resources) {
        Objects.requireNonNull(resources);
        this.resources = resources;
    }

    @Override
    public final String buildLabel(Format format) {
        String language;
        // When MimeTypes.h gives -1 for format.N, the type is inferred from MimeTypes.i and
        // MimeTypes.b on format.K, and then from whether S or T, or else a0 or b0, differs from
        // -1, which marks an unset value.
        int trackType = MimeTypes.h(format.N);
        if (trackType == -1) {
            if (MimeTypes.i(format.K) != null) {
                trackType = 2;
            } else if (MimeTypes.b(format.K) != null) {
                trackType = 1;
            } else if (format.S != -1 || format.T != -1) {
                trackType = 2;
            } else if (format.a0 != -1 || format.b0 != -1) {
                trackType = 1;
            } else {
                trackType = -1;
            }
        }
        // Type 2 gets role, resolution and bitrate; type 1 gets language, channels and bitrate;
        // any other type, including -1, gets only the language label.
        if (trackType == 2) {
            language = joinNonEmpty(buildRoleLabel(format), buildResolutionLabel(format), buildBitrateLabel(format));
        } else if (trackType == 1) {
            language = joinNonEmpty(buildLanguageLabel(format), buildAudioChannelLabel(format), buildBitrateLabel(format));
        } else {
            language = buildLanguageLabel(format);
        }
        if (language.length() == 0) {
            return this.resources.getString(R.string.exo_track_unknown);
        }
        return language;
    }

    private String buildAudioChannelLabel(Format format) {
        int channelCount = format.a0;
        // Counts below 1 give an empty label. Example: a0 of 3, 4 or 5 falls through to the
        // generic surround text, 6 and 7 both give the 5.1 text, and 8 gives the 7.1 text.
        if (channelCount == -1 || channelCount < 1) {
            return "";
        }
        if (channelCount != 1) {
            if (channelCount != 2) {
                if (channelCount != 6 && channelCount != 7) {
                    if (channelCount != 8) {
                        return this.resources.getString(R.string.exo_track_surround);
                    }
                    return this.resources.getString(R.string.exo_track_surround_7_point_1);
                }
                return this.resources.getString(R.string.exo_track_surround_5_point_1);
            }
            return this.resources.getString(R.string.exo_track_stereo);
        }
        return this.resources.getString(R.string.exo_track_mono);
    }

    public final String buildBitrateLabel(Format format) {
        int bitrate = format.J;
        // Example: J of 1,500,000 reaches the exo_track_bitrate format as 1.5f, while -1 yields an
        // empty string.
        return bitrate == -1 ? "" : this.resources.getString(R.string.exo_track_bitrate, Float.valueOf(bitrate / 1000000.0f));
    }

    public final String buildLanguageLabel(Format format) {
        String label;
        String languageName;
        String languageCode = format.E;
        if (TextUtils.isEmpty(languageCode) || "und".equals(languageCode)) {
            languageName = "";
        } else {
            Locale locale;
            // With Util.a at least 21 the code is parsed by forLanguageTag; lower values hand it
            // whole to the Locale constructor.
            if (Util.a >= 21) {
                locale = Locale.forLanguageTag(languageCode);
            } else {
                locale = new Locale(languageCode);
            }
            int sdkVersion = Util.a;
            Locale displayLocale;
            if (sdkVersion >= 24) {
                displayLocale = Locale.getDefault(Locale.Category.DISPLAY);
            } else {
                displayLocale = Locale.getDefault();
            }
            String displayName = locale.getDisplayName(displayLocale);
            if (!TextUtils.isEmpty(displayName)) {
                try {
                    // Only the first code point is upper-cased, in the display locale, so a
                    // surrogate pair stays whole; if the offset lookup throws, the name is kept as
                    // it was.
                    int offsetByCodePoints = displayName.offsetByCodePoints(0, 1);
                    displayName = displayName.substring(0, offsetByCodePoints).toUpperCase(displayLocale) + displayName.substring(offsetByCodePoints);
                } catch (IndexOutOfBoundsException ignored) {
                }
                languageName = displayName;
            } else {
                languageName = "";
            }
        }
        String joinNonEmpty = joinNonEmpty(languageName, buildRoleLabel(format));
        // Only when neither a language name nor a role label exists does format.D serve as the
        // label, and an empty or null D gives an empty string.
        if (TextUtils.isEmpty(joinNonEmpty)) {
            if (!TextUtils.isEmpty(format.D)) {
                label = format.D;
            } else {
                label = "";
            }
            return label;
        }
        return joinNonEmpty;
    }

    private String buildResolutionLabel(Format format) {
        int width = format.S;
        int height = format.T;
        if (width != -1 && height != -1) {
            return this.resources.getString(R.string.exo_track_resolution, Integer.valueOf(width), Integer.valueOf(height));
        }
        return "";
    }

    public final String buildRoleLabel(Format format) {
        String joinNonEmpty;
        String string;
        // Each set bit of G adds its text in this fixed order: 2 alternate, 4 supplementary, 8
        // commentary, and any bit of mask 1088 closed captions last.
        if ((format.G & 2) != 0) {
            joinNonEmpty = this.resources.getString(R.string.exo_track_role_alternate);
        } else {
            joinNonEmpty = "";
        }
        if ((format.G & 4) != 0) {
            joinNonEmpty = joinNonEmpty(joinNonEmpty, this.resources.getString(R.string.exo_track_role_supplementary));
        }
        if ((format.G & 8) != 0) {
            joinNonEmpty = joinNonEmpty(joinNonEmpty, this.resources.getString(R.string.exo_track_role_commentary));
        }
        if ((format.G & 1088) != 0) {
            string = this.resources.getString(R.string.exo_track_role_closed_captions);
        } else {
            return joinNonEmpty;
        }
        return joinNonEmpty(joinNonEmpty, string);
    }

    /**
     * Every part must be non-null because length() is read on each one. Example: "English", "",
     * "Stereo" skips the empty part and returns exo_item_list filled with "English" and "Stereo".
     * With three non-empty parts, the first two are joined before the third is added.
     */
    public final String joinNonEmpty(String... parts) {
        String result = "";
        for (String part : parts) {
            if (part.length() > 0) {
                if (TextUtils.isEmpty(result)) {
                    result = part;
                } else {
                    result = this.resources.getString(R.string.exo_item_list, result, part);
                }
            }
        }
        return result;
    }
}
