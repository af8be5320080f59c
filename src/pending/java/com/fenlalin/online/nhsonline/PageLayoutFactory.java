/*
 * Computes an int from a width, a height, a horizontal margin and two paddings; the nested Factory
 * singleton checks a page count and builds a BoundedPageLayout from it.
 */
package com.fenlalin.online.nhsonline;

public interface PageLayoutFactory {

    Factory FACTORY = Factory.INSTANCE;

    final class Factory {

        public static final Factory INSTANCE = new Factory();

        public final PageLayoutFactory create(int pages){
            // Zero passes; only a negative count such as -1 reaches the error, whose message ends
            // "You have used -1."
            boolean flag = true;
            if(pages < 0 ){
                flag = false;
            }

            if(!flag){
                ArgumentChecks.throwIllegalArgument("pages should be greater than or equal to 0. You have used " + pages + '.');
            }

            return new BoundedPageLayout(pages);
        }
    }


    public int layout(int width, int height, float horizontalMargin, int leftPadding, int rightPadding);

}
