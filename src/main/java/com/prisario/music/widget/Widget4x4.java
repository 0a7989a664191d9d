package com.prisario.music.widget;

/** The 4 x 4 player widget. */
public class Widget4x4 extends WidgetProvider {
}
