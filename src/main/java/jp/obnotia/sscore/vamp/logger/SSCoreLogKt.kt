package jp.obnotia.sscore.vamp.logger
