/*
 * Lists four corner quadrants plus None as joint positions.
 */
package maksim.kolosov.roundedcornersphoto.enums;

public enum JointType
{
    QuadrantLeftTop,
    QuadrantRightTop,
    QuadrantLeftBottom,
    QuadrantRightBottom,
    None
}
