#!/bin/sh
# Test browser: tests point $BROWSER at this script so xdg-open hands it the URL;
# it appends the URL to the file named by $URL_LOG.
echo "$1" >> "$URL_LOG"
