/*
 * Stand-in for the lock-pattern library's pattern encoder, which no registry serves here:
 * a pattern as the indices of its cells (row * 3 + column), e.g. "0148".
 */
package locker.android.lockpattern.widget;

import java.util.List;

public final class a_2 {

    private a_2() {
    }

    public static String a(List<LockPatternView.Cell> pattern) {
        StringBuilder code = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            code.append(cell.row * LockPatternView.SIZE + cell.column);
        }
        return code.toString();
    }
}
