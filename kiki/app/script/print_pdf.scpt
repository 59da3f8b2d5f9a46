-- PDF印刷 (print/CommonPrint.printPDFTask): osascript print_pdf.scpt <PDFのパス>
-- 渡されたPDFを既定のプリンタへ送る。
on run argv
	set pdfPath to item 1 of argv
	do shell script "lpr " & quoted form of pdfPath
end run
