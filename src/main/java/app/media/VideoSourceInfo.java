/*
 * Value object holding a video source's width, height and bitrate. equals compares all three
 * fields, in that order.
 */
package app.media;

public final class VideoSourceInfo {
    public final int bitrate;
    public final int height;
    public final int width;

    public VideoSourceInfo(int width, int height, int bitrate) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoSourceInfo)) {
            return false;
        }
        VideoSourceInfo videoSourceInfo = (VideoSourceInfo) obj;
        if (this.width != videoSourceInfo.width) {
            return false;
        }
        if (this.height != videoSourceInfo.height) {
            return false;
        }
        return this.bitrate == videoSourceInfo.bitrate;
    }

    public final int hashCode() {
        // The hash starts from width's hash times 31, mixes in height through combineHash and adds
        // bitrate's hash. These are the same fields equals checks.
        return Integer.hashCode(this.bitrate) + util.StringUtilsKt.combineHash(this.height, Integer.hashCode(this.width) * 31, 31);
    }

    /**
     * The fields are printed in constructor order, as VideoSourceInfo(width=..., height=...,
     * bitrate=...).
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("VideoSourceInfo(width=");
        sb.append(this.width);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(", bitrate=");
        return strings.StringUtils.appendWithSuffix(sb, this.bitrate, ")");
    }
}
