package com.prisario.music.widget;

/** The 4 x 2 player widget. */
public class Widget4x1Large extends WidgetProvider {
}
