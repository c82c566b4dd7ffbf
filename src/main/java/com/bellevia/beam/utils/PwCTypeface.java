/*
 * Loads eight font files from the app's assets under font/ and hands them out through getters. The
 * files are Georgia and Helvetica Neue, each in regular, bold, italic and bold-italic. All loading
 * happens once in the constructor, so building an instance reads eight files and every getter just
 * returns a field already set.
 */
package com.bellevia.beam.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * <p/>
 * Loads all the typefaces used by the app from the assets.
 */
public class PwCTypeface {
    private Typeface georgiaTypeface;

    private Typeface georgiaBoldTypeface;

    private Typeface georgiaItalicTypeface;

    private Typeface georgiaBoldItalicTypeface;

    private Typeface helveticaNeueTypeface;

    private Typeface helveticaNeueBoldTypeface;

    private Typeface helveticaNeueItalicTypeface;

    private Typeface helveticaNeueBoldItalicTypeface;


    /**
     * Each createFromAsset call reads and parses one file through the context's AssetManager, with
     * paths relative to the assets root, so renaming a font file means changing its string here.
     * Only the AssetManager is used and the Context is not kept.
     */
    public PwCTypeface(Context context) {
        georgiaTypeface = Typeface.createFromAsset(context.getAssets(), "font/Georgia.ttf");
        georgiaBoldTypeface = Typeface.createFromAsset(context.getAssets(), "font/Georgia-Bold.ttf");
        georgiaItalicTypeface = Typeface.createFromAsset(context.getAssets(), "font/Georgia-Italic.ttf");
        georgiaBoldItalicTypeface = Typeface.createFromAsset(context.getAssets(), "font/Georgia-Bold-Italic.ttf");

        helveticaNeueTypeface = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeue.ttf");
        helveticaNeueBoldTypeface = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeue-Bold.ttf");
        helveticaNeueItalicTypeface = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeue-Italic.ttf");
        helveticaNeueBoldItalicTypeface = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeue-BoldItalic.ttf");
    }

    public Typeface getGeorgiaBoldItalicTypeface() {
        return georgiaBoldItalicTypeface;
    }

    public Typeface getGeorgiaTypeface() {
        return georgiaTypeface;
    }

    public Typeface getGeorgiaBoldTypeface() {
        return georgiaBoldTypeface;
    }

    public Typeface getGeorgiaItalicTypeface() {
        return georgiaItalicTypeface;
    }

    public Typeface getHelveticaNeueTypeface() {
        return helveticaNeueTypeface;
    }

    public Typeface getHelveticaNeueBoldTypeface() {
        return helveticaNeueBoldTypeface;
    }

    public Typeface getHelveticaNeueItalicTypeface() {
        return helveticaNeueItalicTypeface;
    }

    public Typeface getHelveticaNeueBoldItalicTypeface() {
        return helveticaNeueBoldItalicTypeface;
    }
}
