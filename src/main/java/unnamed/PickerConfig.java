package unnamed;

/**
 * How many photos the family frame collage takes: set by SelectNoFrameActivity from the chosen
 * frame size, read by the family picker.
 */
public class PickerConfig {
    public static int selectionLimit;
}
