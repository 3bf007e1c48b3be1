package unnamed;

/**
 * One pass of bitwise logic over a BitSliceState.
 */
interface BlockTransform {
    void transform(byte[] input, byte[] output);
}
