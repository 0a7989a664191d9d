package com.prisario.music.widget;

/** The 4 x 1 player widget. */
public class Widget4x1 extends WidgetProvider {
}
