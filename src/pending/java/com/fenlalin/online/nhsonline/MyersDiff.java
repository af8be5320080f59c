/*
 * Computes a minimal edit script between an old and a new list of given sizes, using a
 * divide-and-conquer middle-snake diff, then replays it through a DiffCallback. computeEdits keeps
 * a stack of old/new ranges and finds each range's middle snake with findSnake. findSnake
 * alternates forwardSnake and backwardSnake over a growing edit distance d. computeEdits records
 * each matching run as a triple and splits the range around it. applyEdits walks the sorted
 * triples and reports removes, inserts and matches in index order. The forward, backward and snake
 * arrays are reused for every range.
 */
package com.fenlalin.online.nhsonline;

public abstract class MyersDiff {

    public static final void swap(int[] arr, int from, int to) {
        swapArrayElements(arr, from, to);
    }

    /**
     * Each triple holds end x, end y and run length, so a run starts at its end minus its length.
     * Old items before the run are removed and new items before it are inserted, then the run is
     * reported as same. Example: old [A, B] and new [B, C] with triples (2, 1, 1) and the end
     * triple (2, 2, 0) give remove(0, 0) for A, same(1, 0) for B, then insert(1) for C.
     */
    public static final void applyEdits(IntStack diagonals, DiffCallback diffCallback) {
        int i = 0;
        int oldIndex = 0;
        int newIndex = 0;
        while (i < diagonals.size()) {
            int endX = diagonals.get(i);
            int sizeIndex = i + 2;
            int startX = endX - diagonals.get(sizeIndex);
            int startY = diagonals.get(i + 1) - diagonals.get(sizeIndex);
            int snakeSize = diagonals.get(sizeIndex);
            i += 3;
            for (; oldIndex < startX; oldIndex++) {
                // Within each gap, all removals come before the insertions, and newIndex does not
                // move while removing.
                diffCallback.remove(newIndex, oldIndex);
            }
            for (; newIndex < startY; newIndex++) {
                diffCallback.insert(newIndex);
            }
            for (int j = 0; j < snakeSize; j++) {
                diffCallback.same(oldIndex, newIndex);
                oldIndex++;
                newIndex++;
            }
        }
    }

    /**
     * Runs one backward pass at distance d from the range's bottom-right corner, keeping in
     * backward the smallest x reached on each diagonal k. When delta is even, after each diagonal
     * it checks whether the forward path on diagonal delta - k has already reached x or beyond. If
     * so, it records the overlap as the middle snake with flag 1.
     */
    public static final boolean backwardSnake(int oldStart, int oldEnd, int newStart, int newEnd, DiffCallback diffCallback, int[] forward, int[] backward, int d, int[] snake) {
        int delta = oldEnd - oldStart - (newEnd - newStart);
        int checkForward = (delta & 1) == 0 ? 1 : 0;
        int minD = -d;
        for (int k = minD; k <= d; k += 2) {
            int oldX;
            int x;
            // Comes from diagonal k - 1 with x reduced by one when k is the top diagonal d, or
            // when k - 1 reached no further than k + 1 and k is not -d. Otherwise it comes from k
            // + 1 with x unchanged.
            if (k != minD && (k == d || CenteredArray.get(backward, k + 1) >= CenteredArray.get(backward, k - 1))) {
                oldX = CenteredArray.get(backward, k - 1);
                x = oldX - 1;
            } else {
                oldX = CenteredArray.get(backward, k + 1);
                x = oldX;
            }
            int y = newEnd - (oldEnd - x - k);
            // oldY is the point before the last vertical step: one more than y when d is not 0 and
            // x did not change.
            int oldY = ((d != 0 ? 1 : 0) & (x == oldX ? 1 : 0)) + y;
            // Follows matching items backwards while both indices stay above the range start.
            while (x > oldStart && y > newStart && diffCallback.areItemsSame(x - 1, y - 1)) {
                x--;
                y--;
            }
            CenteredArray.set(backward, k, x);
            if (checkForward != 0) {
                int forwardK = delta - k;
                // The forward array has finished pass d, so every diagonal from -d to d can be
                // compared here.
                if (forwardK >= minD && forwardK <= d && CenteredArray.get(forward, forwardK) >= x) {
                    recordMiddleSnake(x, y, oldX, oldY, true, snake);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Callbacks fire in increasing order of old and new index.
     */
    public static final void diffAndApply(int oldSize, int newSize, DiffCallback diffCallback) {
        IntStack edits = computeEdits(oldSize, newSize, diffCallback);
        applyEdits(edits, diffCallback);
    }

    /**
     * maxSize is half the combined size, rounded up. The two diagonal arrays get 2 * maxSize + 1
     * slots, matching the diagonal span from -maxSize to maxSize.
     */
    public static final IntStack computeEdits(int oldSize, int newSize, DiffCallback diffCallback) {
        IntStack editList;
        int maxSize = (oldSize + newSize + 1) / 2;
        editList = new IntStack(maxSize * 3);

        IntStack stack = new IntStack(maxSize * 4);
        stack.pushQuad(0, oldSize, 0, newSize);
        int forwardSize = maxSize * 2 + 1;
        int[] forward = CenteredArray.create(new int[forwardSize]);
        int[] backward = CenteredArray.create(new int[forwardSize]);

        int[] snake = Snakes.create(new int[5]);

        while (stack.isNotEmpty()) {
            // Values pop in the reverse of their push order: newEnd, newStart, oldEnd, oldStart.
            int newEnd = stack.pop();
            int newStart = stack.pop();
            int oldEnd = stack.pop();
            int oldStart = stack.pop();

            if (findSnake(oldStart, oldEnd, newStart, newEnd, diffCallback, forward, backward, snake)) {
                // A snake's start point includes the one edit step before it, so the matching run
                // is the smaller of its x and y extents; zero means there is no run to record.
                // Example: start (2, 3) and end (5, 5) is a run of 2.
                if (Math.min(snake[2] - snake[0], snake[3] - snake[1]) > 0) {
                    Snakes.addDiagonalTo(snake, editList);
                }
                // The ranges on both sides of the snake go back on the stack. A range with an
                // empty side makes findSnake return false and is dropped.
                stack.pushQuad(oldStart, snake[0], newStart, snake[1]);
                stack.pushQuad(snake[2], oldEnd, snake[3], newEnd);
            }
        }

        // Triples come out in stack order, so they are sorted before replay. The last triple,
        // (oldSize, newSize, 0), makes applyEdits report any trailing removals and insertions.
        editList.sortDiagonals();
        editList.pushTriple(oldSize, newSize, 0);
        return editList;
    }

    /**
     * Runs one forward pass at distance d from the top-left corner, keeping in forward the largest
     * x on each diagonal k, where k is x minus y, each measured from the range start. When delta
     * is odd, after each diagonal it checks whether the backward path on diagonal delta - k has
     * already reached x or less. If so, it records the overlap with flag 0.
     */
    public static final boolean forwardSnake(int oldStart, int oldEnd, int newStart, int newEnd, DiffCallback diffCallback, int[] forward, int[] backward, int d, int[] snake) {
        int delta = oldEnd - oldStart - (newEnd - newStart);
        // Math.abs keeps the parity unchanged. The forward pass checks on odd delta and the
        // backward pass on even delta, so only one of the two passes ever checks within a given
        // range.
        int checkBackward = (Math.abs(delta) & 1) == 1 ? 1 : 0;
        int minD = -d;
        for (int k = minD; k <= d; k += 2) {
            int oldX;
            int x;
            if (k != minD && (k == d || CenteredArray.get(forward, k + 1) <= CenteredArray.get(forward, k - 1))) {
                oldX = CenteredArray.get(forward, k - 1);
                x = oldX + 1;
            } else {
                oldX = CenteredArray.get(forward, k + 1);
                x = oldX;
            }
            int y = newStart + (x - oldStart) - k;
            int oldY = y - ((d != 0 ? 1 : 0) & (x == oldX ? 1 : 0));
            while (x < oldEnd && y < newEnd && diffCallback.areItemsSame(x, y)) {
                x++;
                y++;
            }
            CenteredArray.set(forward, k, x);
            if (checkBackward != 0) {
                int backwardK = delta - k;
                // Backward has only finished pass d - 1, so only diagonals -d + 1 to d - 1 are
                // compared.
                if (backwardK >= minD + 1 && backwardK <= d - 1 && CenteredArray.get(backward, backwardK) <= x) {
                    recordMiddleSnake(oldX, oldY, x, y, false, snake);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false at once when either side is empty. Otherwise it seeds both arrays at diagonal
     * 1 with the range's start x and end x. It then runs a forward pass and a backward pass for
     * each d from 0 to maxD - 1, stopping when one of them finds the overlap and fills snake.
     */
    public static final boolean findSnake(int oldStart, int oldEnd, int newStart, int newEnd, DiffCallback diffCallback, int[] forward, int[] backward, int[] snake) {
        int oldSize = oldEnd - oldStart;
        int newSize = newEnd - newStart;
        if (oldSize < 1 || newSize < 1) {
            return false;
        }
        int maxD = (oldSize + newSize + 1) / 2;
        CenteredArray.set(forward, 1, oldStart);
        CenteredArray.set(backward, 1, oldEnd);
        for (int d = 0; d < maxD; d++) {
            if (forwardSnake(oldStart, oldEnd, newStart, newEnd, diffCallback, forward, backward, d, snake)) {
                return true;
            }
            if (backwardSnake(oldStart, oldEnd, newStart, newEnd, diffCallback, forward, backward, d, snake)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout is start x, start y, end x, end y, flag. An array shorter than 5 is left
     * untouched.
     */
    public static final void recordMiddleSnake(int x, int y, int u, int v, boolean forward, int[] snake) {

        if (snake.length < 5) {
            return;
        }
        snake[0] = x;
        snake[1] = y;
        snake[2] = u;
        snake[3] = v;
        snake[4] = forward ? 1 : 0;
    }

    /**
     * An out-of-range index throws ArrayIndexOutOfBoundsException before anything is written.
     */
    public static final void swapArrayElements(int[] arr, int from, int to) {
        int tmp = arr[from];
        arr[from] = arr[to];
        arr[to] = tmp;
    }

}
