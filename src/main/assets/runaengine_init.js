/*
 * RunaEngine for pages built with the "init" template: the same engine as runaengine.js, which
 * this loads in place while the page is parsed, so that bdb_page_init is there when the page
 * has finished loading.
 */
document.write("<script type='text/javascript' src='file:///android_asset/runaengine.js'></script>");
