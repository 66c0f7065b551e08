{"Data":[
{"ad_name":"Video Editor","Image":"https://appcatalog.example/images/editor.png","link":"https://play.google.com/store/apps/details?id=example.videoeditor"},
{"ad_name":"Photo Collage","Image":"https://appcatalog.example/images/collage.png","link":"https://play.google.com/store/apps/details?id=example.photocollage"},
{"ad_name":"Voice Recorder","Image":"https://appcatalog.example/images/voice.png","link":"https://play.google.com/store/apps/details?id=example.voicerecorder"}
]}
