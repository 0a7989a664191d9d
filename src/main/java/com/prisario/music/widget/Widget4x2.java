package com.prisario.music.widget;

/** The 3 x 2 player widget. */
public class Widget4x2 extends WidgetProvider {
}
