package DRW;

/** Drawing information; the canvas holds a field of this type. */
public class DRWinfo {
}
