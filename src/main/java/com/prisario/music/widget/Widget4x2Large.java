package com.prisario.music.widget;

/** The 4 x 3 player widget. */
public class Widget4x2Large extends WidgetProvider {
}
