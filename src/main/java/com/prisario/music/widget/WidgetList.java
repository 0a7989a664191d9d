package com.prisario.music.widget;

/** The play-queue list widget. */
public class WidgetList extends WidgetProvider {
}
