/*
 * Custom view that draws a group of shapes. setShapes turns each shape into a renderer chosen by
 * its runtime type and passes it the view's current width and height. It then replaces the whole
 * renderer list and schedules a redraw. onDraw asks each renderer, in list order, to draw on the
 * canvas.
 */
package com.jallelor.sdk.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import c.e.a.i.a.ArcRenderer;
import c.e.a.i.a.LineRenderer;
import c.e.a.i.a.OvalRenderer;
import c.e.a.i.a.PathRenderer;
import c.e.a.i.a.RectRenderer;
import c.e.a.i.a.ShapeRenderer;
import c.e.a.r.c0.e.ArcShape;
import c.e.a.r.c0.e.LineShape;
import c.e.a.r.c0.e.OvalShape;
import c.e.a.r.c0.e.PathShape;
import c.e.a.r.c0.e.RectShape;
import c.e.a.r.c0.e.Shape;
import c.e.a.r.c0.ShapeGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ShapesView extends View {
    public ArrayList<ShapeRenderer> renderers = new ArrayList<>();

    public ShapesView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setShapes(ShapeGroup shapeGroup) {
        ArrayList arrayList = new ArrayList();
        // The view's size is read at the moment setShapes runs, so renderers get that size; before
        // the first layout, both width and height are 0.
        for (Shape shape : Collections.unmodifiableList(shapeGroup.shapes)) {
            int width = getWidth();
            int height = getHeight();
            // Unknown shape types get a null renderer
            ShapeRenderer shapeRenderer = null;
            if (shape instanceof PathShape) {
                shapeRenderer = new PathRenderer((PathShape) shape, width, height);
            } else if (shape instanceof RectShape) {
                shapeRenderer = new RectRenderer((RectShape) shape, width, height);
            } else if (shape instanceof OvalShape) {
                shapeRenderer = new OvalRenderer((OvalShape) shape, width, height);
            } else if (shape instanceof ArcShape) {
                shapeRenderer = new ArcRenderer((ArcShape) shape, width, height);
            } else if (shape instanceof LineShape) {
                shapeRenderer = new LineRenderer((LineShape) shape, width, height);
            }
            // Even a null is added, so the renderer list keeps one entry per shape in the same
            // order.
            arrayList.add(shapeRenderer);
        }
        // The previous renderers are discarded entirely, not merged with the new ones.
        this.renderers = arrayList;
        // postInvalidate schedules onDraw on the UI thread and may be called from any thread.
        postInvalidate();
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Renderers draw in list order, so later shapes paint over earlier ones.
        Iterator<ShapeRenderer> it = this.renderers.iterator();
        while (it.hasNext()) {
            it.next().draw(canvas);
        }
    }
}
