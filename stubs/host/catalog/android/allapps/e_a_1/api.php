{"Data":[
{"ad_name":"Music Player","Image":"http://appcatalog.example/images/music.png","link":"https://play.google.com/store/apps/details?id=example.musicplayer"},
{"ad_name":"File Manager","Image":"http://appcatalog.example/images/files.png","link":"https://play.google.com/store/apps/details?id=example.filemanager"}
]}
