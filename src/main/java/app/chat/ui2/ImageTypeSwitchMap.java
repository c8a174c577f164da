/*
 * Builds a lookup table sized to AttachmentType's values, in which slot 2 maps to case 1 and every
 * other slot stays 0.
 */
package app.chat.ui2;

public abstract class ImageTypeSwitchMap {
    public static final int[] $SwitchMap$app$chat$ui2$AttachmentType;

    static {
        int[] iArr = new int[AttachmentType.values().length];
        try {
            AttachmentType attachmentType = AttachmentType.Image;
            iArr[2] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$chat$ui2$AttachmentType = iArr;
    }
}
