{"Data":[
{"ad_name":"Music Player","Image":"https://appcatalog.example/images/music.png","link":"https://play.google.com/store/apps/details?id=example.musicplayer"},
{"ad_name":"File Manager","Image":"https://appcatalog.example/images/files.png","link":"https://play.google.com/store/apps/details?id=example.filemanager"}
]}
